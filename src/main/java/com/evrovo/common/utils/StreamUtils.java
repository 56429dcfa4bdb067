/*
 * Static helpers that turn an InputStream into text or bytes, and a String into an in-memory
 * stream. The read helpers consume the stream to its end and close it.
 */
package com.evrovo.common.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamUtils
{
  /**
   * Null input, or a read that fails, gives null; the stream is always closed once reading starts.
   */
  public static String inputStreamToString(InputStream inputStream)
  {
    if (inputStream == null)
    {
      return null;
    }
    // No charset is given, so the platform default decodes the bytes.
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder stringBuilder = new StringBuilder();
    try
    {
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
          break;
        // Each line gets "\n", the last included, and \r\n endings become \n. For example,
        // "a\r\nb" yields "a\nb\n".
        stringBuilder.append(line + "\n");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // The finally block still closes the stream before this null is returned.
      return null;
    }
    finally
    {
      try
      {
        inputStream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return stringBuilder.toString();
  }

  /**
   * Null input gives null; the input stream is closed even if a read throws.
   */
  public static byte[] inputStreamToBytes(InputStream inputStream)
    throws Exception
  {
    byte[] result = null;
    if (inputStream != null)
    {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
      // Copies in chunks of up to 1024 bytes. A 2500-byte stream takes at least three reads before
      // read returns -1.
      byte[] buffer = new byte[1024];
      try
      {
        while (true)
        {
          int len = inputStream.read(buffer);
          if (len == -1)
            break;
          outputStream.write(buffer, 0, len);
        }
      }
      finally
      {
        // Closing here and not after the loop means an exception from read still releases the
        // stream, then propagates to the caller.
        inputStream.close();
      }
      outputStream.close();
      result = outputStream.toByteArray();
    }
    return result;
  }

  public static InputStream stringToInputStream(String content)
  {
    ByteArrayInputStream result = null;
    // Null and "" both give null rather than an empty stream, and getBytes uses the platform
    // default charset.
    if ((content != null) && (!content.equals("")))
      result = new ByteArrayInputStream(content.getBytes());
    return result;
  }
}
