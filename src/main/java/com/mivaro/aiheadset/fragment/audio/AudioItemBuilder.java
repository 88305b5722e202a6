/*
 * Turns pages of program records from the audio cloud into player AudioItem entries for one album.
 * Detail info must be set before pages are added, and the sort order and start index in force at
 * that time go into every built id. Each id is a playback address built from the channel id, the
 * album's ids, the item's page number, the total count and the sort type. resetStartIndex empties
 * the accumulated list before a fresh load, and getItems returns that same live list.
 */
package com.mivaro.aiheadset.fragment.audio;

import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.cloud.audio.bean.AudioDetailInfo;
import com.mivaro.cloud.audio.bean.AudioDetailProgramInfo;
import com.mivaro.cloud.audio.bean.AudioPageBase;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioType;
import com.mivaro.player.util.AudioUrlFactory;
import com.mivaro.player.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioItemBuilder {
    private final ArrayList<AudioItem> items;
    private int totalCount;
    private int channelId;
    /**
     * Page width used only to advance the page number while walking one response.
     */
    private final int pageSize = 21;
    private int sortType;
    private AudioDetailInfo detailInfo;
    private int startIndex;

    public AudioItemBuilder(String clientChannelId) {
        // Throws NumberFormatException when the channel id is not a decimal integer.
        channelId = Integer.parseInt(clientChannelId);
        items = new ArrayList<>();
    }

    public void setDetailInfo(AudioDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public void resetStartIndex(int startIndex) {
        this.startIndex = startIndex;
        if (items != null) {
            items.clear();
        }
    }

    public void addPage(AudioPageBase<AudioDetailProgramInfo> audioPageInfo) {
        int currentPage = audioPageInfo.getCurrent_page();
        // Overwritten by every page, so the count from the last page added is the one used in
        // later ids.
        totalCount = audioPageInfo.getTotal_datas();
        List<AudioDetailProgramInfo> list = audioPageInfo.getList();
        LogUtils.debug("AudioPlayerSet creatAudioItemList  listsize" + list.size() + "    current_page" + currentPage);
        // Counts from 1 so the page number rises after each full block of 21. For example, a
        // 45-item list starting on page 3 puts items 1–21 on page 3, 22–42 on page 4 and 43–45 on
        // page 5.
        for (int i = 1; i <= list.size(); ++i) {
            addItem(list.get(i - 1), currentPage);
            if (i % pageSize == 0) {
                currentPage++;
            }
        }
    }

    private void addItem(AudioDetailProgramInfo info, int pageIndex) {
        AudioItem audioItem = new AudioItem();
        // Without detail info nothing is added, so setDetailInfo must come before addPage.
        if (detailInfo == null) {
            return;
        }
        String sourceCode = detailInfo.getSourceCode();
        if (sourceCode != null && sourceCode.equals("10001")) {
            audioItem.setType(AudioType.TYPE_QT_FM);
            String url = AudioUrlFactory.buildQtFmUrl(channelId,
                    Integer.parseInt(detailInfo.getThird_id()), Integer.parseInt(info.getTid()),
                    startIndex, pageIndex, totalCount, sortType, detailInfo.getList_figure_third_people_id());
            audioItem.setId(url);
        } else if (sourceCode != null && (sourceCode.equals("10002")) || (sourceCode != null && sourceCode.equals("10006"))) {
            audioItem.setType(AudioType.TYPE_THIRD_URL);
            String url = AudioUrlFactory.buildThirdPartyUrl(channelId,
                    Integer.parseInt(sourceCode), detailInfo.getId(),
                    info.getTid(), startIndex, pageIndex, totalCount, sortType, detailInfo.getList_figure_third_people_id());
            audioItem.setId(url);
        }
        audioItem.setTitle(info.getTitle());
        audioItem.setSubtitle(info.getTitle());
        audioItem.setArtist(detailInfo.getList_figure_title());
        audioItem.setAlbum(detailInfo.getTitle());
        audioItem.setImageUrl(detailInfo.getImg());
        audioItem.setContent(TextFormatUtils.format("", info.getThirdUpdateTime()));
        items.add(audioItem);
    }

    public List<AudioItem> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
