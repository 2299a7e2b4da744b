/*
 * Copies one stream into another in 1024-byte chunks until read returns -1. Any exception silently
 * stops the copy, and neither stream is closed here.
 */
package com.quavero.geinusschool;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try
        {
            final int bufferSize=1024;
            byte[] bytes=new byte[bufferSize];
            for(;;)
            {
                int count=is.read(bytes, 0, bufferSize);
                if(count==-1)
                    break;
                os.write(bytes, 0, count);
            }
        }
        catch(Exception ex){}
    }
}
