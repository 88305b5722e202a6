/*
 * Turns one upload broadcast into play-data uploads and click statistics, choosing the work by an
 * integer type extra. Types 1 and 2 upload a single played item and record a click, type 3 uploads
 * a whole music list, and types 4 to 6 only record clicks. Each upload helper builds a map holding
 * an optype code and a data part, then passes it to DataUploader with a URL constant from ApiUrls.
 */
package com.mivaro.aiheadset.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivaro.aiheadset.utils.ApiUrls;
import com.mivaro.aiheadset.utils.DateUtils2;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.cloud.upload.DataUploader;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.utils.AudioContentParser;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.statistic.Page;
import com.mivaro.statistic.StatisticManager2;
import com.mivaro.voicecontroller.bean.audio.MusicInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPersonalizedDataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action or any other action is ignored.
        if(intent == null || intent.getAction() == null || !"com.mivaro.aiheadset.action.ACTION_UPLOAD_PERSON_DATA".equals(intent.getAction())){
            return;
        }
        // A missing type defaults to 0, which falls through to default and does nothing.
        int type = intent.getIntExtra("type", 0);
        switch (type){
            case 1:
                // Type 1 needs an AudioItem with a numeric id, because uploadMusicPlay converts
                // the id to an Integer.
                AudioItem audioItem = intent.getParcelableExtra("data");
                uploadMusicPlay(context, audioItem);
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.PLAY_MUSIC);
                LogUtils.debug("Upload PLAY_MUSIC");
                break;

            case 2:
                AudioItem audioItemPlay = intent.getParcelableExtra("data");
                // Type 2 uploads a program play and records PLAY_AUDIO, the same click that type 6
                // records without any upload.
                uploadPlayEvent(context, audioItemPlay);
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.PLAY_AUDIO);
                LogUtils.debug("Upload PLAY_AUDIO");
                break;

            case 3:
                // This is an unchecked cast, so the extra must be a serializable list of
                // MusicInfo, such as an ArrayList.
                List<MusicInfo> musicList = (List<MusicInfo>) intent.getSerializableExtra("data");
                uploadMusicList(context, musicList);
                LogUtils.debug("Upload MUSICLIST");
                break;

            case 4:
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.PLAY_BROADCAST);
                LogUtils.debug("Upload PLAY_BROADCAST");
                break;

            case 5:
                boolean state = intent.getBooleanExtra("isSuccess", false);
                // isSuccess defaults to false, so a missing extra is recorded as a failed news
                // play.
                if(state){
                    // 播放请求成功
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NEWS, "播放成功");
                    LogUtils.debug("Upload CLICK_NEWS Success");
                }else{
                    // 播放请求失败
                    StatisticManager2.getInstance().recordClick(Page.ClickInfo.CLICK_NEWS, "播放失败");
                    LogUtils.debug("Upload PLAY_MUSIC Fail");
                }
                break;
            case 6:
                StatisticManager2.getInstance().recordClick(Page.ClickInfo.PLAY_AUDIO);
                LogUtils.debug("Upload PLAY_AUDIO");
                break;
            default:
                break;
        }
    }

    /**
     * Builds an optype 2 upload for a program play. For QT_FM and THIRD_URL items, the program
     * type, media id and album id are decoded from the item id and the play is recorded through
     * AudioUrlFactory. Any other type keeps -1 for these values and an empty source.
     */
    private void uploadPlayEvent(Context context, AudioItem audioItem) {
        String audioId = audioItem.getId();
        String source = "";
        int musicId = -1;
        int albumId = -1;
        int programType = -1;
        switch (audioItem.getType()) {

            case TYPE_QT_FM:
                programType = AudioUrlFactory.getProgramType(audioId);
                musicId = AudioUrlFactory.getMediaId(audioId);
                albumId = AudioUrlFactory.getProgramId(audioId);
                AudioUrlFactory.recordPlay(audioId);
                // QT_FM uploads use a fixed source code, while THIRD_URL reads the source from the
                // id.
                source = "10001";
                break;

            case TYPE_THIRD_URL:
                programType = AudioUrlFactory.getThirdProgramType(audioId);
                musicId = AudioUrlFactory.getThirdMediaId(audioId);
                albumId = AudioUrlFactory.getThirdProgramId(audioId);
                AudioUrlFactory.recordThirdPlay(audioId);
                source = String.valueOf(AudioUrlFactory.getSource(audioId));
                break;

            default:break;
        }

        //上传播放事件
        HashMap<String, Object> params = new HashMap<>();
        params.put("optype", 2);
        Map<String, Object> data = new HashMap<>();
        data.put("hdId", NetworkUtils.getDeviceMac(context));
        data.put("mediaId", musicId);
        data.put("mediaName", audioItem.getTitle());
        data.put("source", source);
        data.put("albumId", albumId);
        data.put("album", audioItem.getAlbum());
        // The publish time is read from the item content as yyyy-MM-dd HH:mm:ss and cut down to
        // its date part; for example, a value with time 08:30:00 keeps only year, month and day.
        String timePublic = AudioContentParser.getTimePublic(audioItem.getContent());
        Date date = DateUtils2.parseDate(timePublic, "yyyy-MM-dd HH:mm:ss");
        timePublic = DateUtils2.formatDate(date, "yyyy-MM-dd");
        data.put("timePublic", timePublic);
        // singerId is sent as an explicit null, so the key is still present in the HashMap.
        data.put("singerId", null);
        data.put("singer", audioItem.getArtist());
        data.put("songPic", audioItem.getImageUrl());
        // programType is sent as a string; for example, -1 becomes "-1" for types outside the two
        // cases above.
        data.put("programType", String.valueOf(programType));

        params.put("data", data);
        LogUtils.debug("10000000  " + params.toString());
        DataUploader.upload(context, ApiUrls.opDataUrl, params);
    }

    /**
     * 上传单首歌曲的播放事件
     */
    private void uploadMusicPlay(Context context, AudioItem audioItem) {
        //上传播放事件
        HashMap<String, Object> params = new HashMap<>();
        // Sends optype 1 with only the device MAC, the media id and the title. The id must parse
        // as an integer; for example, "205" becomes 205.
        params.put("optype", 1);
        Map<String, Object> data = new HashMap<>();
        data.put("hdId", NetworkUtils.getDeviceMac(context));
        data.put("mediaId", Integer.valueOf(audioItem.getId()));
        data.put("mediaName", audioItem.getTitle());

        params.put("data", data);
        LogUtils.debug("10000000  " + params.toString());
        DataUploader.upload(context, ApiUrls.opDataUrl, params);
    }

    /**
     * 上传当前播放列表
     */
    private void uploadMusicList(Context context, List<MusicInfo> musicInfoList) {
        //上传播放列表
        HashMap<String, Object> params = new HashMap<>();
        // Uses the same optype 1 as a single music play, but sends a list of data maps to the
        // media data URL instead of one map to the op data URL.
        params.put("optype", 1);
        List<Map<String, Object>> list = new ArrayList<>();
        for(MusicInfo musicInfo : musicInfoList){
            Map<String, Object> data = new HashMap<>();
            // Each entry repeats the device MAC, so every map in the list stands on its own. An
            // empty input list still uploads, with an empty data list.
            data.put("hdId", NetworkUtils.getDeviceMac(context));
            data.put("mediaId", Integer.valueOf(musicInfo.getId()));
            data.put("mediaName", musicInfo.getTitle());
            data.put("source", musicInfo.getSource());
            data.put("songMid", musicInfo.getSongMid());
            data.put("albumId", musicInfo.getAlbumId());
            data.put("album", musicInfo.getAlbum());
            data.put("timePublic", musicInfo.getTimePublic());
            data.put("singerId", musicInfo.getSingerId());
            data.put("singer", musicInfo.getArtist());
            data.put("songPic", musicInfo.getImageUrl());
            list.add(data);
        }

        params.put("data", list);
        LogUtils.debug("10000000  " + params.toString());
        DataUploader.upload(context, ApiUrls.uploadMediaDataUrl, params);
    }
}
