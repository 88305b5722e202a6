/*
 * Runs on the Looper passed in by PlayerStatsLogger and writes the logger's entries on that
 * thread. Messages 1 and 2 flush and then queue message 2 again after intervalMs, forming a
 * repeating tick; message 3 flushes once.
 */
package android.slkmedia.mediaplayerwidget.stats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class StatsLogHandler extends Handler 
{
    StatsLogHandler(PlayerStatsLogger outer, Looper loop) 
    {
        super(loop);
        this.logger = outer;
    }

    final PlayerStatsLogger  logger;

    @Override
    public void handleMessage(Message msg) {
        switch( msg.what )
        {
        // opened: write an entry and start the timer
        case 1: {
            // Each case returns without writing once the logger has dropped its handler or file,
            // or the file is gone, and this also ends the tick.
            if( logger.handler == null || logger.file == null || !logger.file.exists() )
                return;
            logger.flush();
            logger.handler.sendEmptyMessageDelayed(2, logger.intervalMs);
        }
        break;
        // timer tick: write an entry and reschedule
        case 2: {
            if( logger.handler == null || logger.file == null || !logger.file.exists() )
                return;

            logger.flush();
            logger.handler.sendEmptyMessageDelayed(2, logger.intervalMs);
        }
        break;
        // write a single entry
        case 3: {
            if( logger.handler == null || logger.file == null || !logger.file.exists() )
                return;

            logger.flush();
        }
        break;
        }
    }
}
