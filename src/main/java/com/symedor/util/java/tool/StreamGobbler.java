/*
 * Reads a stream line by line on its own thread and logs each line prefixed by its label until the
 * stream ends.
 */
package com.symedor.util.java.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 类作用说明 ：逐行读取进程输出流并写入日志的线程类
 */
class StreamGobbler extends Thread
{
    InputStream stream;
    String label;

    StreamGobbler(InputStream stream, String label)
    {
        this.stream = stream;
        this.label = label;
    }

    @Override
	public void run()
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // The loop ends only when readLine returns null at end of stream, so the thread lives
            // as long as its source.
            while ((line = br.readLine()) != null)
            {
                Log.d(getClass().getName(), label + ">" + line);
            }
        }
        catch (IOException e)
        {
            Log.d(getClass().getName(), "", e);
        }

    }
}
