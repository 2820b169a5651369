package lib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
  /**
   * Return the extension of a file.
   * 
   * @param f file whose name is examined
   * @return File extension in lower case, or null if there is none
   */
  public static String getExtension( File f )
  {
    String ext = null;
    String s = f.getName();
    int i = s.lastIndexOf( '.' );
    
    // i > 0 skips leading-dot names like ".profile"; the upper bound skips a trailing dot.
    // "Photo.JPG" gives "jpg".
    if ( i > 0 &&  i < s.length() - 1 )
    {
      ext = s.substring( i + 1 ).toLowerCase();
    }
    return ext;
  }


  public static void writeToFile( String fileName, InputStream data)
      throws IOException
  {
    // Parent directories are not created by this overload.
    writeToFile( fileName, data, false );
  }


  /**
   * Write data from <code>InputStream</code> to <code>File</code>.
   * 
   * @param fileName name of the target file
   * @param inputStream source of the data; closed afterwards
   * @param createParentDir allows to create parent dirs if not exists
   * @throws IOException if the target is not writable or writing fails
   */
  public static void writeToFile(   String fileName,
                                    InputStream inputStream,
                                    boolean createParentDir )
      throws IOException
  {
    if ( ( fileName == null ) )
    {
      throw new IOException( "filename is null" );
    }

    if ( inputStream == null )
    {
      throw new IOException( "InputStream is null" );
    }

    File f = new File( fileName );
    // Rejects an existing directory or read-only file before any stream is opened.
    if (f.exists())
    {
      String reason = null;
      if (f.isDirectory())
      {
        reason = "directory";
      }
      else if (!f.canWrite())
      {
        reason = "not writable";
      }

      if (reason != null)
      {
        throw new IOException("File '" + fileName + "' is " + reason);
      }
    }

    if (createParentDir)
    {
      if (f.getParentFile() != null)
      {
        // The mkdirs result is ignored; a failure shows up when the output stream is opened.
        f.getParentFile().mkdirs();
      }
    }

    BufferedOutputStream outStream = null;

    try
    {
      // An existing file is overwritten from the start.
      outStream = new BufferedOutputStream( new FileOutputStream( f ) );

      int bufferSize = 1024 * 32;
      byte[] buffer = new byte[bufferSize];
      int len = 0;
      while ( ( len = inputStream.read( buffer ) ) != -1 )
      {
        outStream.write( buffer, 0, len );
      }
    }
    catch ( Exception e )
    {
      // Any failure is rethrown as an IOException carrying only the original message.
      throw new IOException( e.getMessage() );
    }
    finally
    {
      // Runs on success and failure; closing outStream also flushes the last buffered bytes.
      close( inputStream, outStream );
    }
  }

  /**
   * Close inputStream and ouputStream
   * 
   * @param inputStream stream to close, may be null
   * @param outputStream stream to close, may be null
   * @throws IOException if closing fails
   */
  protected static void close( InputStream inputStream,
                               OutputStream outputStream )
      throws IOException
  {
    try
    {
      if ( inputStream != null )
        inputStream.close();
    }
    finally
    {
      // In finally so the output is closed even when closing the input throws.
      if ( outputStream != null )
        outputStream.close();
    }
  }

}
