/*
 * Writes playback stats to a file as one JSON object per line, driven by player callbacks. onInfo
 * turns event codes into a numeric state, creates the log file, and creates a StatsLogHandler on
 * the calling thread's Looper. It then queues messages, and the handler calls flush on that
 * thread, either every intervalMs or once per request. flush rolls the file over when it reaches
 * maxFileSize_ and appends the current fields built by buildJson. Setting file and handler to null
 * after a file error stops further writes, because every write path checks both.
 */
package android.slkmedia.mediaplayerwidget.stats;

import android.os.Handler;
import android.os.Looper;
import android.slkmedia.mediaplayerwidget.PlayerControl;
import android.slkmedia.mediaplayerwidget.util.FileUtils;
import android.slkmedia.mediaplayerwidget.util.IdsHolder;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerStatsLogger  implements PlayerStatsListener
{


    /**
     * Delay between periodic entries, 5000 ms, read by StatsLogHandler each time it reschedules
     * its tick.
     */
    long     intervalMs = 5 * 1000;
    /**
     * Package-visible so StatsLogHandler can check them; a null in either one makes its messages
     * return without writing.
     */
    Handler  handler    = null;
    File     file       = null;

    /**
     * constructor in order to build a new logger;
     * @param dirPath,   the dir path where log file should be created;
     *        maxFileSize, the max file size, when the size of log file  reaches this size, it is replaced by a new file;
     */
    public PlayerStatsLogger(String dirPath, long maxFileSize)
    {
        // Only the path is stored here; the file itself is created later in onInfo. A trailing
        // slash is not doubled, so "/logs" and "/logs/" both give "/logs/player_<suffix>.json".
        dirPath_ = dirPath;
        if( dirPath_.substring(dirPath_.length() -1).equals("/") )
            this.filePath_ = dirPath_ + "player_" + IdsHolder.fileNameSuffix() + ".json";
        else
            this.filePath_ = dirPath_ + "/player_" + IdsHolder.fileNameSuffix() + ".json";
        // Replaces the 2 MB default given in the field declaration.
        maxFileSize_   = maxFileSize;
    }

    /**
     * Returns the current fields as one JSON object, or null if JSONObject.put throws, which flush
     * treats as nothing to write.
     */
    private String buildJson()
    {
        String ret = null;
        JSONObject jobj = new JSONObject();
        try{
            jobj.put(logTimeKey_, IdsHolder.logTime()); 
            jobj.put(modKey_    , playerKey_ );
            jobj.put(bidKey_    , bufferId_  );
            jobj.put(posKey_    , lastPosition_ );
            jobj.put(psKey_     , state_ );
            jobj.put(ntKey_     , netType_     );
            jobj.put(bufSizeKey_, bufferSize_);
            jobj.put(bufTimeKey_, bufferTime_);
            ret = jobj.toString();
        }catch (JSONException e){
            ret = null;
        }   
        return ret;
    }

    /**
     * Called from StatsLogHandler on the handler's thread.
     */
    final void flush()
    {
        // Rollover: once the file holds at least maxFileSize_ bytes, the path is rebuilt from
        // IdsHolder.fileNameSuffix() and an empty file is created there. For example, with the 2
        // MB default a 2,097,152-byte file triggers it.
        if( FileUtils.fileSize(file) >= maxFileSize_ ) 
        {
            if( dirPath_.substring(dirPath_.length() -1).equals("/") )
                this.filePath_ = dirPath_ + "player_" + IdsHolder.fileNameSuffix() + ".json";
            else
                this.filePath_ = dirPath_ + "/player_" + IdsHolder.fileNameSuffix() + ".json";

            file = new File(this.filePath_);
            if( file.exists() ){
                // If an old file can't be removed, or a new one can't be created, file and handler
                // are cleared so every later StatsLogHandler message returns early.
                if( !file.delete() )
                {
                    file = null;
                    handler = null;
                    return;
                }
            }

            boolean created = false;
            try
            {
                created = file.createNewFile();
            }
            catch (IOException e)
            {
            }
            if( !created )
            {
                file = null;
                handler = null;
                return;
            }
        }

        // player_ is assigned only when onInfo creates the handler, so no entry is written before
        // that.
        if( player_ != null )
        {
            // Refreshes the position so each entry carries the playback position at the moment it
            // is written.
            lastPosition_ = player_.getCurrentPosition();
            String line = this.buildJson();
            // CRLF ends each entry, keeping one JSON object per line.
            line = line != null ? (line + "\r\n") : null;
            if( line != null)
                FileUtils.appendToFile(this.filePath_,line);
        }
    }

    @Override
    public void onSeekComplete(PlayerControl player)
    {
        // Sets state 2 if playing, else 3; a null player leaves the state unchanged.
        if( player != null )
        {
            if( player.isPlaying() ){
                state_ = 2;
            }else{
                state_ = 3;
            }
        }
    }

    @Override
    public void onInfo(PlayerControl player, int event, int code)
    {
        // The flags in code are tested in order, so when several are set the last match decides
        // the state. For example, code 5 (bits 1 and 4) sets state 1, then 2.
        if( event == 301 )
        {
            // Bit 128 sets up logging: a handler bound to the calling thread's Looper, and an
            // empty log file at filePath_, replacing any existing file.
            if( (code & 128) >0 ){
                Looper loop = Looper.myLooper();
                // Without a Looper the previous handler, if any, is kept; if there is none, the
                // method returns and no later flag is processed.
                if( loop != null ){
                    this.player_ = player;
                    handler = new StatsLogHandler(this, loop);
                }
                
                if( handler == null )
                    return;
                
                if( handler != null )
                {
                    file = new File(this.filePath_);
                    if( file.exists() )
                    {
                        if( !file.delete() )
                        {
                            file = null;
                            handler = null;
                            return;
                        }
                    }
                    boolean created = false;
                    try
                    {
                        created = file.createNewFile();
                    }
                    catch (IOException e)
                    {
                    }
                    if( !created )
                    {
                        file = null;
                        handler = null;
                        return;
                    }
                }
                
                // A fresh file starts in state 0. If bit 1 is also set (code 129), the check below
                // moves the state to 1 and starts the timer.
                state_ = 0;
            }
            
            if( (code & 1) > 0 ){
                state_ = 1;
                // 1: opened, start periodic logging
                if( handler != null && file != null && file.exists() )
                    handler.sendEmptyMessage(1);
            }
            if( (code & 2) >  0 )
                state_ = 3;
            if( (code & 4) >  0 )
                state_ = 2;
            if( (code&16) >  0  )
                state_ = 3;
            if( (code&4096) >  0)
                state_ = 1;
            
            // Bits 32 or 512 reset the state and drop every queued message, which ends the
            // repeating tick.
            if((code&32)  > 0 ||(code&512)>0){
                state_ = 0;
                
                if( handler != null )
                    handler.removeCallbacksAndMessages(null);
            }
            
            if( (code&256) >  0 )
                state_ = 3;  
        }

        // Only state 2 switches to 4 and triggers an extra entry; in any other state this event
        // changes nothing.
        if( event == 401 )
            if( state_  == 2 )
            {
                state_ = 4;
                // 3: write a single entry
                if( handler != null && file != null && file.exists() )
                    handler.sendEmptyMessage(3);
            }

        // Sets state 2 or 3 from isPlaying and then writes an entry; a null player keeps the old
        // state but still writes.
        if( event == 402 )
        {
            if( player != null )
            {
                if( player.isPlaying() ){
                    state_ = 2;
                }else{
                    state_ = 3;
                }
            }
            
            if( handler != null && file != null && file.exists() )
                handler.sendEmptyMessage(3);
        }

        // For these two events, code carries a value rather than flags; the value is logged with
        // the next entry.
        if( event == 503)
            bufferTime_ = code;

        if( event == 504 )
            bufferSize_ = code;
    }  

    /**
     * Player whose position flush reads; assigned when onInfo creates the handler.
     */
    private PlayerControl player_  = null;

    private String dirPath_        = null;
    private String filePath_       = null;
    private long   maxFileSize_    = 2 * 1024 * 1024; // default 2M
    /**
     * JSON keys written by buildJson.
     */
    private String logTimeKey_     = "logTime";
    private String modKey_         = "mod";
    private String bidKey_         = "bid";
    private String posKey_         = "pos";
    private String psKey_          = "ps";
    private String ntKey_          = "nt";
    private String bufSizeKey_     = "bufsz"; 
    private String bufTimeKey_     = "buftm";
    private String sessionTag_     = "";

    private String playerKey_      = "player";

    private long   bufferId_   = -1;
    private long   lastPosition_ = 0;
    /**
     * Numeric state written under "ps"; onInfo and onSeekComplete set it to values from 0 to 4.
     */
    private int    state_ = 0;
    private int    netType_ = -1;
    private long   bufferSize_  = 0;
    private long   bufferTime_  = 0;
}
