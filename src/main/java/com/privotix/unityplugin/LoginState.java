/*
 * Integer codes for initialization and login outcomes, numbered 0 to 3.
 */
package com.privotix.unityplugin;

interface LoginState {
     int InitFailed = 0;
     int InitSuccess = 1;
     int LoginFailed = 2;
     int LoginSuccess = 3;
}
