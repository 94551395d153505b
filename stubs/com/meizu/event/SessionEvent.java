// Stand-in for the Meizu session library's SessionEvent (not served by any registry here): a named event.
package com.meizu.event;

public class SessionEvent {
    public final String name;

    public SessionEvent(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
