/*
 * Shows a running clock that starts from a given calendar time and advances with real elapsed
 * time. The constructor and updateClock record the start calendar and the wall-clock moment it was
 * set. A background thread started in the constructor asks for a repaint about once a second.
 * paint and toString each compute the current time the same way, from the stored calendar plus
 * elapsed milliseconds.
 */
package lib;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Clock extends Canvas implements Runnable
{
  private static final long serialVersionUID = 1L;

  Thread        thread;

  Calendar      startCal;
  /**
   * Wall-clock milliseconds at the moment startCal was set; the time elapsed since then is added
   * to startCal.
   */
  long          startTime;

  String        time;


  public Clock( Calendar startTime )
  {
    this.startCal = startTime;
    this.startTime = Calendar.getInstance().getTimeInMillis();
    setSize( 90, 40 );
    thread = new Thread( this );
    thread.start();
  }


  public void run()
  {
    while ( true )
    {
      try
      {
        Thread.sleep( 1000 );
      }
      catch ( InterruptedException e )
      {
        System.out.println( "Clock exception" );
      }

      // Asks for a repaint within 100 ms, so paint recomputes and redraws the time.
      repaint( 100 );
    }
  }


  public void paint( Graphics g )
  {
    Font font = new Font( "Courier", Font.BOLD, 12 );
    SimpleDateFormat sdf = new SimpleDateFormat( "HH  :  mm  :  ss" );
    long diff = Calendar.getInstance().getTimeInMillis() - startTime;
    // Cloned so that adding the elapsed time leaves startCal unchanged; for example, a start of
    // 10:00:00 with 5000 ms elapsed shows 10 : 00 : 05.
    Calendar cal = (Calendar) this.startCal.clone();
    cal.add( Calendar.MILLISECOND, (int) ( diff ) );
    time = sdf.format( cal.getTime() );

    g.setFont( font );
    g.drawString( time, 10, 13 );
  }


  public String toString()
  {
    SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd  HH:mm:ss" );
    long diff = Calendar.getInstance().getTimeInMillis() - startTime;
    Calendar cal2 = (Calendar) this.startCal.clone();
    cal2.add( Calendar.MILLISECOND, (int) ( diff ) );
    time = sdf.format( cal2.getTime() );

    return time;
  }


  public void updateClock( Calendar startTime )
  {
    // Both fields are reset together, so the display restarts from the new calendar rather than
    // adding the old elapsed time.
    this.startCal = startTime;
    this.startTime = Calendar.getInstance().getTimeInMillis();
  }
}
