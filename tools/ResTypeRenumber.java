import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Build tool (JDK only): swaps two resource type ids of the app package in an apk that aapt made.
 * aapt 1 always gives type 0x01 to attr, while the committed R.java has anim there, so anim is
 * staged at a spare type and swapped into 0x01 here. It rewrites resources.arsc (type chunk ids,
 * the type name pool, every reference in values and styles) and the references in every compiled
 * XML file, manifest included.
 *
 * Usage: java tools/ResTypeRenumber.java in.apk out.apk 0x0e 0x01
 */
public class ResTypeRenumber {
    static int typeA;
    static int typeB;

    public static void main(String[] args) throws Exception {
        typeA = Integer.decode(args[2]);
        typeB = Integer.decode(args[3]);
        try (ZipFile in = new ZipFile(args[0]);
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            Enumeration<? extends ZipEntry> entries = in.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                byte[] data;
                try (InputStream stream = in.getInputStream(entry)) {
                    data = stream.readAllBytes();
                }
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (entry.getName().equals("resources.arsc")) {
                    table(buffer);
                } else if (entry.getName().endsWith(".xml") && data.length > 8 && buffer.getShort(0) == 0x0003) {
                    xml(buffer);
                }
                ZipEntry copy = new ZipEntry(entry.getName());
                copy.setMethod(entry.getMethod());
                if (entry.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setSize(data.length);
                    copy.setCompressedSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static int swap(int type) {
        return type == typeA ? typeB : (type == typeB ? typeA : type);
    }

    /** Rewrites an app resource id (0x7fTTEEEE) whose type is one of the two. */
    static int id(int resId) {
        if ((resId >>> 24) != 0x7f) {
            return resId;
        }
        return (resId & 0xff00ffff) | (swap((resId >>> 16) & 0xff) << 16);
    }

    /** Res_value at pos: size u16, res0 u8, dataType u8, data u32. */
    static void value(ByteBuffer b, int pos) {
        int dataType = b.get(pos + 3) & 0xff;
        // reference, attribute
        if (dataType == 0x01 || dataType == 0x02) {
            b.putInt(pos + 4, id(b.getInt(pos + 4)));
        }
    }

    static void table(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200) {
                pkg(b, pos, size);
            }
            pos += size;
        }
    }

    static void pkg(ByteBuffer b, int start, int size) {
        int typeStrings = start + b.getInt(start + 268);
        // The type name pool lists names by type id - 1: swap the two offsets.
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int a = offsets + 4 * (typeA - 1);
        int c = offsets + 4 * (typeB - 1);
        int first = b.getInt(a);
        b.putInt(a, b.getInt(c));
        b.putInt(c, first);

        int pos = start + (b.getShort(start + 2) & 0xffff);
        while (pos < start + size) {
            int type = b.getShort(pos) & 0xffff;
            int chunkSize = b.getInt(pos + 4);
            if (type == 0x0202) {
                b.put(pos + 8, (byte) swap(b.get(pos + 8) & 0xff));
            } else if (type == 0x0201) {
                b.put(pos + 8, (byte) swap(b.get(pos + 8) & 0xff));
                typeChunk(b, pos);
            }
            pos += chunkSize;
        }
    }

    static void typeChunk(ByteBuffer b, int start) {
        int count = b.getInt(start + 12);
        int entriesStart = start + b.getInt(start + 16);
        int offsets = start + (b.getShort(start + 2) & 0xffff);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(offsets + 4 * i);
            if (offset == -1) continue;
            int entry = entriesStart + offset;
            int entrySize = b.getShort(entry) & 0xffff;
            int entryFlags = b.getShort(entry + 2) & 0xffff;
            if ((entryFlags & 0x0001) != 0) {
                // map entry: parent ref, count, then (name, Res_value) pairs
                b.putInt(entry + 8, id(b.getInt(entry + 8)));
                int maps = b.getInt(entry + 12);
                int map = entry + entrySize;
                for (int m = 0; m < maps; m++, map += 12) {
                    b.putInt(map, id(b.getInt(map)));
                    value(b, map + 4);
                }
            } else {
                value(b, entry + entrySize);
            }
        }
    }

    static void xml(ByteBuffer b) {
        int pos = b.getShort(2) & 0xffff;
        while (pos < b.limit()) {
            int type = b.getShort(pos) & 0xffff;
            int header = b.getShort(pos + 2) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0180) {
                for (int p = pos + header; p < pos + size; p += 4) {
                    b.putInt(p, id(b.getInt(p)));
                }
            } else if (type == 0x0102) {
                int ext = pos + header;
                int attributeStart = b.getShort(ext + 8) & 0xffff;
                int attributeSize = b.getShort(ext + 10) & 0xffff;
                int attributeCount = b.getShort(ext + 12) & 0xffff;
                for (int i = 0; i < attributeCount; i++) {
                    value(b, ext + attributeStart + i * attributeSize + 12);
                }
            } else if (type == 0x0104) {
                value(b, pos + header + 4);
            }
            pos += size;
        }
    }
}
