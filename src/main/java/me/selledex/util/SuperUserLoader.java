/*
 * Reads an optional JSON description of a super user from a fixed file at the root of external
 * storage, and only in alpha or staging builds. It maps the file into memory, decodes it as text
 * and hands it to SuperUser.fromJson. Failures are logged rather than thrown.
 */
package me.selledex.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import me.selledex.firebase.model.SuperUser;

public class SuperUserLoader {

    public static SuperUser getSuperUser() {
        // Other builds return null without touching storage.
        if (!BuildConfigUtil.isAlphaOrStaging()) {
            return null;
        }
        String tag = "SelledexSuperUser";
        SuperUser result = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "selledex.super.user.json");
            Logger.trace(tag, "getSuperUser", file.getPath());
            FileInputStream stream = new FileInputStream(file);
            String jsonStr = null;
            try {
                FileChannel fc = stream.getChannel();
                // Maps the whole file read-only and decodes it with the platform default charset.
                MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());
                jsonStr = Charset.defaultCharset().decode(bb).toString();
            }
            catch(Exception ex) {
                Logger.trace(tag, "getSuperUser1", ex);
            }
            finally {
                // Closes the stream whether or not reading succeeded.
                stream.close();
            }

            result = SuperUser.fromJson(jsonStr);
            if (result != null) {
                Logger.trace(tag, "getSuperUser", "has super user");
            }
            else {
                Logger.trace(tag, "getSuperUser", "no super user");
            }
        }
        catch(Exception ex) {
            // A missing or unopenable file lands here, and the method returns null.
            Logger.trace(tag, "getSuperUser2", ex);
        }
        return result;
    }
}
