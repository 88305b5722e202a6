/*
 * Turns the conversation items of a VUIActivity into card views and keeps the media cards among
 * them in step with a remote IMediaController. Each BaseVUIItem reports a request or response type
 * int, and createCard and bindViewHolder both branch on that number to build and fill the matching
 * card. Player events arrive on binder threads through PlayerCallback, which posts numbered
 * messages to MessageHandler on the adapter's thread. The handler updates shared playback state
 * (current and last list id, audio id, adapter position and focus card), writes play status into
 * the items, and asks the focused cards to redraw. Card listeners work the other way: they compare
 * a tapped item with that state to choose between play, pause, opening another screen, or sending
 * a new AudioList to the player, and they do nothing until bindPlayer has supplied a player.
 */
package com.mivaro.aiheadset.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.activity.VUIActivity;
import com.mivaro.aiheadset.utils.AppUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.aiheadset.utils.NetworkUtils;
import com.mivaro.aiheadset.utils.ToastUtils;
import com.mivaro.aiheadset.vui.bean.AlarmResponseItem;
import com.mivaro.aiheadset.vui.bean.AncientPoemResponseItem;
import com.mivaro.aiheadset.vui.bean.AppMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.AppSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.BaikeResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseRequestItem;
import com.mivaro.aiheadset.vui.bean.BaseResponseItem;
import com.mivaro.aiheadset.vui.bean.BaseVUIItem;
import com.mivaro.aiheadset.vui.bean.ConstellationDetailResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationFateResponseItem;
import com.mivaro.aiheadset.vui.bean.ConstellationMatchResponseItem;
import com.mivaro.aiheadset.vui.bean.ContactsListResponseItem;
import com.mivaro.aiheadset.vui.bean.MsgFrom;
import com.mivaro.aiheadset.vui.bean.MusicMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.MusicSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmResponseItem;
import com.mivaro.aiheadset.vui.bean.NetFmSingleResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicBindResponseItem;
import com.mivaro.aiheadset.vui.bean.QQMusicNetWarnResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderMultipleResponseItem;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;
import com.mivaro.aiheadset.vui.bean.RequestType;
import com.mivaro.aiheadset.vui.bean.ResponseType;
import com.mivaro.aiheadset.vui.bean.StringResponseItem;
import com.mivaro.aiheadset.vui.bean.TextRequestItem;
import com.mivaro.aiheadset.vui.bean.VoiceRequestItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.aiheadset.vui.card.AlarmCard;
import com.mivaro.aiheadset.vui.card.AncientPoemCard;
import com.mivaro.aiheadset.vui.card.AppMultipleCard;
import com.mivaro.aiheadset.vui.card.AppSingleCard;
import com.mivaro.aiheadset.vui.card.BaikeCard;
import com.mivaro.aiheadset.vui.card.ConstellationDetailCard;
import com.mivaro.aiheadset.vui.card.ConstellationFateCard;
import com.mivaro.aiheadset.vui.card.ConstellationMatchCard;
import com.mivaro.aiheadset.vui.card.MusicMultipleCard;
import com.mivaro.aiheadset.vui.card.MusicSingleCard;
import com.mivaro.aiheadset.vui.card.NetFmMultipleCard;
import com.mivaro.aiheadset.vui.card.PhoneCallCard;
import com.mivaro.aiheadset.vui.card.QQMusicBindErroCard;
import com.mivaro.aiheadset.vui.card.QQMusicNetWarnCard;
import com.mivaro.aiheadset.vui.card.ReminderCard;
import com.mivaro.aiheadset.vui.card.ReminderMultipleCard;
import com.mivaro.aiheadset.vui.card.RequestMsgCard;
import com.mivaro.aiheadset.vui.card.ResponseMsgCard;
import com.mivaro.aiheadset.vui.card.WeatherCard;
import com.mivaro.aiheadset.vui.card.WeatherManyCard;
import com.mivaro.mobile.login.util.ClickThrottle;
import com.mivaro.player.IMediaController;
import com.mivaro.player.IPlayerCallback;
import com.mivaro.player.bean.AudioItem;
import com.mivaro.player.bean.AudioList;
import com.mivaro.player.bean.AudioType;
import com.mivaro.voicecontroller.bean.AppInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type. onCreateViewHolder returns the inner
 * ViewHolder, and onBindViewHolder casts every holder back to it, so this adapter only works with
 * holders it created itself.
 */
public class VUIAdapter extends RecyclerView.Adapter {

    /**
     * Host activity. Its recyclerView is searched for visible cards, and it is the context for
     * cards, toasts, resources and intents.
     */
    private VUIActivity activity;

    /**
     * The conversation list, stored as passed with no copy. Its indices are the adapter positions
     * held in currentPosition and lastPosition and passed as cardIndex by the page listeners, so
     * whoever changes the list must also notify the adapter.
     */
    private List<BaseVUIItem> items;
    /**
     * The remote player, set by bindPlayer. Every listener skips playback while it is null. Its
     * methods can throw RemoteException, which this class catches, prints and otherwise ignores.
     */
    private IMediaController player;

    /**
     * Id of the audio the player is on. For a plain list it is the playing item's id. For an audio
     * set, such as the FM album lists the NetFm listeners build, it is the set's own id, which
     * equals NetFmSingleResponseItem.getSingleAudioListId(). Listeners compare it with the tapped
     * item to decide between resume or pause and starting a new list.
     */
    private String currentAudioId;
    /**
     * Copy of currentAudioId that the list-change message takes when a new list arrives while an
     * audio id is known.
     */
    private String lastAudioId;
    /**
     * List id of what is playing: the player list's parent id when it has one, otherwise its own
     * id. Depending on the item type it is matched against MusicMultipleResponseItem.getId(),
     * MusicSingleResponseItem.getAudioListId() or
     * NetFmMultipleResponseItem.getMultipleAudioListId(). The error message sets it to null.
     */
    private String currentAudioListId;
    /**
     * The previous currentAudioListId, saved when a list-change message arrives. When it differs
     * from the new list, the item at lastPosition is reset to STOP so the old card no longer shows
     * playback.
     */
    private String lastAudioListId;
    /**
     * The card view showing the playing list, refreshed after each player event. It is set either
     * while binding a matching item or by looking up a visible view holder. RecyclerView may later
     * reuse this view for another item.
     */
    private View focusCard;
    /**
     * The card that showed the previous list. It is refreshed once more so its indicator falls
     * back to stopped, and then cleared.
     */
    private View lastFocusCard;
    /**
     * The song item whose status follows the player. Every assignment in this class that sets one
     * of these two fields sets the other to null.
     */
    private MusicSingleResponseItem currentMusicItem;
    /**
     * FM album item whose status follows the player, used when the playing list is an audio set
     * from a NetFm card.
     */
    private NetFmSingleResponseItem currentNetFmItem;
    /**
     * When true, the next list-change or prepare message keeps focusCard in place instead of
     * moving it to lastFocusCard. Messages 1, 2 and 4 reset it to false.
     */
    private boolean focusPending;
    /**
     * The player's play index, read in bindPlayer when the restored list is not an audio set; -1
     * until then.
     */
    private int currentIndex = -1;
    /**
     * Adapter position of the item showing the playing list, or -1 when unknown. Messages 1 and 2
     * reset it to -1 before it is found again, and message 4 searches only while it is -1.
     */
    private int currentPosition = -1;
    /**
     * The last currentPosition that was not -1. The prepare and list-change messages stop the
     * items at this position.
     */
    private int lastPosition = -1;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it runs messages on
     * the Looper of the thread that built the adapter.
     */
    private MessageHandler handler;
    /**
     * Binder callback registered with the player by bindPlayer; unbindPlayer releases it and sets
     * it to null.
     */
    private PlayerCallback playerCallback;
    private MediaStatusListener mediaStatusListener;
    private AppInstallListener appInstallListener;

    /**
     * Receives play state from the handler. It gets true from the start message and from buffer
     * end while playing, and false from prepare, buffer start, pause, stop and buffer end while
     * not playing.
     */
    public interface MediaStatusListener {
        void onPlayStateChanged(boolean isPlay);

        /**
         * Only the error message calls this, and always with false.
         */
        void onLoadingChanged(boolean isLoading);
    }

    /**
     * Notified by isQQMusicReady, with an AppInfo naming the app, when the install or version
     * check fails.
     */
    public interface AppInstallListener {
        void onInstallRequired(AppInfo appInfo);
    }

    /**
     * Static and holding the adapter only weakly, so queued messages do not keep the adapter or
     * its activity alive. Each case reads and writes the adapter's private fields directly, and
     * cases run one at a time on the handler's thread.
     */
    static class MessageHandler extends Handler {

        private WeakReference<VUIAdapter> weak;

        /**
         * The parameter is the adapter that owns this handler.
         */
        MessageHandler(VUIAdapter weak) {
            this.weak = new WeakReference<>(weak);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the adapter is collected or the reference cleared, the message is dropped
            // without calling the base handler.
            if (weak == null || weak.get() == null) return;
            // Every branch calls the remote player. A RemoteException ends the branch where it was
            // thrown, and fields updated up to that point keep their new values.
            try {
                switch (msg.what) {
                    case 1:  // audio list changed
                        LogUtils.verbose("MSG_ON_AUDIO_LIST_CHANGED");
                        // obj is the AudioList posted by onListChanged. With a null list the whole
                        // branch is skipped, leaving ids and positions unchanged.
                        final AudioList audioList = (AudioList) msg.obj;
                        if (audioList != null) {
                            LogUtils.verbose(" audioList.getParentId() = " + audioList.getParentId() + " audioList.getId() = " +
                                    audioList.getId());
                            // The old id is saved only when there was one, so an empty current id
                            // never overwrites a saved lastAudioListId.
                            if (weak != null && weak.get() != null && !TextUtils.isEmpty(weak.get().currentAudioListId)) {
                                weak.get().lastAudioListId = weak.get().currentAudioListId;
                            }
                            if (weak != null && weak.get() != null) {
                                // Lists with a parent id, such as the album sets built by the
                                // NetFm listeners, are tracked by the parent, which matches the
                                // multiple card's id. Other lists are tracked by their own id.
                                if (!TextUtils.isEmpty(audioList.getParentId())) {
                                    weak.get().currentAudioListId = audioList.getParentId();
                                } else {
                                    weak.get().currentAudioListId = audioList.getId();
                                }
                            }
                            // The old position is saved before currentPosition is reset to -1 so
                            // that the card that was playing can be stopped later. Example:
                            // playback on the item at position 3 switches lists, giving
                            // lastPosition 3 and currentPosition -1 until the prepare message
                            // finds the new item.
                            if (weak != null && weak.get() != null && weak.get().currentPosition != -1) {
                                weak.get().lastPosition = weak.get().currentPosition;
                            }
                            if (weak != null && weak.get() != null) {
                                weak.get().currentPosition = -1;
                            }
                            // Both inner branches assign the same value, so lastAudioId takes
                            // currentAudioId whenever that id is not empty and either the list or
                            // the audio differs from the saved one.
                            if (weak != null && weak.get() != null && !TextUtils.isEmpty(weak.get().currentAudioId)) {
                                if (weak != null && weak.get() != null && !TextUtils.equals(weak.get().currentAudioListId, weak.get().lastAudioListId)) {
                                    weak.get().lastAudioId = weak.get().currentAudioId;
                                } else if (weak != null && weak.get() != null && !TextUtils.equals(weak.get().currentAudioId, weak.get().lastAudioId)) {
                                    weak.get().lastAudioId = weak.get().currentAudioId;
                                }
                            }
                            LogUtils.verbose("mLastAudioId = " + weak.get().lastAudioId);
                            if (weak != null && weak.get() != null) {
                                LogUtils.verbose("mCurrentAudioListId = " + audioList.getParentId() + " mCurrentAudioListId = " + audioList.getId() + " mLastAudioListId = " + weak.get()
                                        .lastAudioListId);
                                // The focus card is demoted to lastFocusCard unless a pending
                                // focus asks to keep it. The flag is then cleared so it applies to
                                // one message only.
                                if (weak != null && weak.get() != null && weak.get().focusCard != null && !weak
                                        .get().focusPending) {
                                    weak.get().lastFocusCard = weak.get().focusCard;
                                    weak.get().focusCard = null;
                                    LogUtils.verbose("mLastMusicCard = " + String.valueOf(weak.get().lastFocusCard));
                                }
                                if (weak != null && weak.get() != null && weak.get().focusPending) {
                                    weak.get().focusPending = false;
                                }
                                // Looks for the card now showing the new list. Each item type
                                // keeps its list id under a different getter. NetFm items are
                                // matched against the list's parent id because the lists they play
                                // are album sets whose parent is the multiple card's id.
                                if (weak != null && weak.get() != null && weak.get().items != null) {
                                    int size = weak.get().items.size();
                                    for (int i = 0; i < size; i++) {
                                        if (weak == null || weak.get() == null) continue;
                                        final BaseVUIItem item = weak.get().items.get(i);
                                        if (item instanceof MusicMultipleResponseItem) {
                                            final MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) item;
                                            LogUtils.verbose("musicMultipleResponseItem.getId() = " + musicMultipleResponseItem.getId());
                                            if (TextUtils.equals(audioList.getId(), musicMultipleResponseItem.getId())) {

                                                // If the activity or its recyclerView is gone,
                                                // continue moves on to the next item rather than
                                                // stopping the search.
                                                VUIActivity vuiActivity = weak.get().activity;
                                                if (vuiActivity == null) continue;
                                                RecyclerView recyclerView = vuiActivity.recyclerView;
                                                if (recyclerView == null) continue;
                                                // findViewHolderForAdapterPosition returns null for
                                                // a position with no laid-out holder, so only an
                                                // on-screen card can become focusCard. A matching
                                                // item that is off screen is passed over and the
                                                // loop keeps looking; break stops at the first
                                                // visible match.
                                                RecyclerView.ViewHolder holder = recyclerView
                                                        .findViewHolderForAdapterPosition(i);
                                                LogUtils.verbose("i = " + i);
                                                if (holder instanceof VUIAdapter.ViewHolder) {
                                                    weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                    break;
                                                }
                                            }
                                        } else if (item instanceof MusicSingleResponseItem) {
                                            final MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) item;
                                            if (TextUtils.equals(audioList.getId(), musicSingleResponseItem.getAudioListId())) {

                                                VUIActivity vuiActivity = weak.get().activity;
                                                if (vuiActivity == null) continue;
                                                RecyclerView recyclerView = vuiActivity.recyclerView;
                                                if (recyclerView == null) continue;
                                                RecyclerView.ViewHolder holder = recyclerView
                                                        .findViewHolderForAdapterPosition(i);

                                                LogUtils.verbose("i = " + i);
                                                if (holder instanceof VUIAdapter.ViewHolder) {
                                                    weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                    break;
                                                }
                                            }
                                        } else if (item instanceof NetFmMultipleResponseItem) {
                                            final NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) item;
                                            LogUtils.verbose("netFmMultipleResponseItem.getMultipleAudioListId() = " + netFmMultipleResponseItem.getMultipleAudioListId());
                                            if (TextUtils.equals(audioList.getParentId(), netFmMultipleResponseItem.getMultipleAudioListId())) {

                                                VUIActivity vuiActivity = weak.get().activity;
                                                if (vuiActivity == null) continue;
                                                RecyclerView recyclerView = vuiActivity.recyclerView;
                                                if (recyclerView == null) continue;
                                                RecyclerView.ViewHolder holder = recyclerView
                                                        .findViewHolderForAdapterPosition(i);

                                                LogUtils.verbose("i = " + i);
                                                if (holder instanceof VUIAdapter.ViewHolder) {
                                                    weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().focusCard));
                                }
                            }
                            // Old items are reset only when a previous list exists and the test
                            // finds it different. Example: lastAudioListId "A" and a new list with
                            // id "A" and no parent makes both parts false, so nothing is reset. A
                            // new list with id "B" makes the second part true, so the item at
                            // lastPosition is stopped.
                            if (weak != null && weak.get() != null && !TextUtils.isEmpty(weak.get().lastAudioListId)) {
                                if ((!TextUtils.isEmpty(audioList.getParentId()) && !TextUtils.equals(weak.get().lastAudioListId, audioList.getParentId()))
                                        || !TextUtils.equals(weak.get().lastAudioListId, audioList.getId())) {
                                    // When lastPosition is -1 the size test still passes, but no
                                    // index equals -1, so nothing is stopped.
                                    if (weak != null && weak.get() != null && weak.get().items != null && weak.get().items.size() > weak.get().lastPosition) {
                                        for (int i = 0; i < weak.get().items.size(); i++) {
                                            final BaseVUIItem item = weak.get().items.get(i);
                                            if (i == weak.get().lastPosition) {
                                                // Every song of the old multiple card is set to STOP
                                                // and its play-item marker to -1, so no row of that
                                                // card stays highlighted.
                                                if (item instanceof MusicMultipleResponseItem) {
                                                    final MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) item;
                                                    List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem
                                                            .getMusicSingleResponseItemList();
                                                    for (int j = 0; j < singleResponseItems.size(); j++) {
                                                        MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(j);
                                                        LogUtils.verbose("musicSingleResponseItem.getId() = " +
                                                                musicSingleResponseItem.getId());
                                                        musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                                        musicMultipleResponseItem.setPlayItem(-1);
                                                        LogUtils.verbose("mCurrent musicSingleResponseItem " +
                                                                musicSingleResponseItem.getName() + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                    }
                                                } else if (item instanceof MusicSingleResponseItem) {
                                                    final MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) item;
                                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                                } else if (item instanceof NetFmMultipleResponseItem) {
                                                    // Each album entry of the old FM card goes to STOP,
                                                    // and the card's play item is cleared.
                                                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) item;
                                                    List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                                    for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                                        NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                                        LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = " +
                                                                netFmSingleResponseItem.getSingleAudioListId());
                                                        netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                                        netFmMultipleResponseItem.setPlayItem(-1);
                                                        LogUtils.verbose("mCurrent musicSingleResponseItem " +
                                                                netFmSingleResponseItem.getTitle() + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().focusCard) + " mLastMusicCard = " + String.valueOf(weak.get().lastFocusCard));
                                    // The old card redraws from the now stopped items. The
                                    // reference is then dropped so later messages do not redraw it
                                    // again.
                                    if (weak != null && weak.get() != null && weak.get().lastFocusCard != null) {
                                        if (weak != null && weak.get() != null && weak.get().lastFocusCard instanceof MusicMultipleCard) {
                                            ((MusicMultipleCard) weak.get().lastFocusCard).refreshPlayItem();
                                        } else if (weak != null && weak.get() != null && weak.get().lastFocusCard instanceof MusicSingleCard) {
                                            ((MusicSingleCard) weak.get().lastFocusCard).updatePlayState();
                                        } else if (weak.get().lastFocusCard instanceof NetFmMultipleCard) {
                                            ((NetFmMultipleCard) weak.get().lastFocusCard).updatePlayItem();
                                        }
                                        weak.get().lastFocusCard = null;
                                    }
                                }
                            }
                        }
                        break;
                    case 2:  // player prepared
                        LogUtils.verbose("MSG_ON_PREPARED");
                        // obj is the AudioItem posted by onItemChanged. A null item skips the id
                        // and position update but not the steps after it.
                        final AudioItem item = (AudioItem) msg.obj;
                        if (item != null && weak != null && weak.get() != null) {
                            // For an album set the set's id stands for the playing audio, because
                            // FM cards match whole sets. For other lists the item's own id is
                            // used.
                            if (weak.get().player.getPlayList() != null && weak.get().player.getPlayList().isAudioSet()) {
                                weak.get().currentAudioId = weak.get().player.getPlayList().getId();
                            } else {
                                weak.get().currentAudioId = item.getId();
                            }
                            LogUtils.verbose("mCurrentAudioId = " + weak.get().currentAudioId);
                            // Same position handover as in the list-change branch: the last known
                            // position is kept and the current one is searched again.
                            if (weak != null && weak.get() != null && weak.get().currentPosition != -1) {
                                weak.get().lastPosition = weak.get().currentPosition;
                            }
                            if (weak != null && weak.get() != null) {
                                weak.get().currentPosition = -1;
                            }
                            LogUtils.verbose("weak.get().mCurrentAudioListId = " + weak.get().currentAudioListId);
                            LogUtils.verbose("weak.get().mIMediaController.getAudioList() = " + weak.get().player.getPlayList());
                            // The list id is read from the player here as well, so this branch
                            // gives correct ids even if no list-change message came first.
                            if (weak.get().player.getPlayList() != null) {
                                if (!TextUtils.isEmpty(weak.get().player.getPlayList().getParentId())) {
                                    weak.get().currentAudioListId = weak.get().player.getPlayList().getParentId();
                                } else {
                                    weak.get().currentAudioListId = weak.get().player.getPlayList().getId();
                                }
                            }
                            LogUtils.verbose("mCurrentAudioListId = " + weak.get().currentAudioListId);
                            // Every match overwrites currentPosition and the loop has no break, so
                            // when several items show the same list the last one wins. Example:
                            // items 2 and 5 both carry list "L", giving currentPosition 5.
                            if (weak != null && weak.get() != null && weak.get().items != null) {
                                int size = weak.get().items.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak == null || weak.get() == null) continue;
                                    BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                    if (baseVUIItem != null) {
                                        if (baseVUIItem instanceof MusicSingleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((MusicSingleResponseItem) baseVUIItem).getAudioListId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((MusicMultipleResponseItem) baseVUIItem).getId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((NetFmMultipleResponseItem) baseVUIItem).getMultipleAudioListId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtils.verbose("mCurrentPosition = " + weak.get().currentPosition + " mLatPosition = " + weak.get().lastPosition);
                        }
                        // The old item is stopped before the new one is marked. When lastPosition
                        // equals currentPosition, for example a song replayed on the same card,
                        // the second step marks the current song again after the first step reset
                        // it.
                        if (weak != null && weak.get() != null && weak.get().items != null) {
                            int size = weak.get().items.size();
                            for (int i = 0; i < size; i++) {
                                if (weak == null || weak.get() == null) continue;
                                BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                if (i == weak.get().lastPosition) {
                                    if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                        MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                        List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                        for (int j = 0; j < singleResponseItems.size(); j++) {
                                            MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(j);
                                            LogUtils.verbose("musicSingleResponseItem.getId() = " +
                                                    musicSingleResponseItem.getId());
                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                            musicMultipleResponseItem.setPlayItem(-1);
                                            LogUtils.verbose("last musicSingleResponseItem " +
                                                    musicSingleResponseItem.getName() + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                        }
                                    } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                        MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                        musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                                    }
                                    if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                        NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                        List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                        for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                            NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                            LogUtils.verbose("netFmSingleResponseItem.getId() = " + netFmSingleResponseItem.getSingleAudioListId());
                                            netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                            netFmMultipleResponseItem.setPlayItem(-1);
                                            LogUtils.verbose("last musicSingleResponseItem " +
                                                    netFmSingleResponseItem.getTitle() + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                        }
                                    }
                                }
                                // The matching song is marked BUFFER until a start, pause or
                                // buffer-end message changes it, and it is remembered in
                                // currentMusicItem or currentNetFmItem so those messages know
                                // which item to update.
                                if (i == weak.get().currentPosition) {
                                    if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                        MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                        // A card at the current position only takes the mark if
                                        // its id really is the current list id, and the row chosen
                                        // is the one whose id equals currentAudioId.
                                        if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().currentAudioListId)) {
                                            List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                            for (int j = 0; j < singleResponseItems.size(); j++) {
                                                MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(j);
                                                if (TextUtils.equals(weak.get().currentAudioId, musicSingleResponseItem.getId())) {
                                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                    musicMultipleResponseItem.setPlayItem(j);
                                                    weak.get().currentMusicItem = musicSingleResponseItem;
                                                    weak.get().currentNetFmItem = null;
                                                    LogUtils.verbose("current musicSingleResponseItem " +
                                                            musicSingleResponseItem.getName() + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                    break;
                                                }

                                            }
                                        }
                                    } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                        MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                        musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                        weak.get().currentMusicItem = musicSingleResponseItem;
                                        weak.get().currentNetFmItem = null;
                                    }
                                    // A separate if rather than else-if, but an item belongs to
                                    // only one of these types, so at most one block runs per item.
                                    if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                        NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                        LogUtils.verbose("id = " + netFmMultipleResponseItem.getMultipleAudioListId() +
                                                " mCurrentAudioListId = " + weak.get().currentAudioListId);
                                        if (TextUtils.equals(netFmMultipleResponseItem.getMultipleAudioListId(), weak.get().currentAudioListId)) {
                                            List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                            for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                                NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                                LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = "
                                                        + netFmSingleResponseItem.getSingleAudioListId());
                                                if (TextUtils.equals(weak.get().currentAudioId, netFmSingleResponseItem.getSingleAudioListId())) {
                                                    netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                                    netFmMultipleResponseItem.setPlayItem(j);
                                                    weak.get().currentNetFmItem = netFmSingleResponseItem;
                                                    weak.get().currentMusicItem = null;
                                                    LogUtils.verbose("current musicSingleResponseItem " +
                                                            netFmSingleResponseItem.getTitle() + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // currentAudioId is filled only if it is still empty after the steps
                        // above: from the set's id for an audio set, otherwise from the item at
                        // the play index.
                        if (weak != null && weak.get() != null && weak.get().player != null && TextUtils.isEmpty(weak.get().currentAudioId)) {
                            final AudioList audioList1 = weak.get().player.getPlayList();
                            boolean isAudioSet = audioList1 != null && audioList1.isAudioSet();
                            if (isAudioSet) {
                                weak.get().currentAudioId = audioList1.getId();
                            } else if (audioList1 != null) {
                                final int playIndex = weak.get().player.getPlayIndex();
                                // The index is used only if it lies in 0..size-1. Example: with 3
                                // items, index 3 is rejected and index 2 picks the third item.
                                if (audioList1.size() > playIndex && playIndex >= 0) {
                                    weak.get().currentAudioId = audioList1.get(playIndex)
                                            .getId();
                                }
                            }
                        }
                        // The focus card is searched for only when none is set yet, using the same
                        // matching rules as the list-change branch but against the player's
                        // current list.
                        if (weak != null && weak.get() != null && weak.get().focusCard == null && weak
                                .get().player != null && weak.get().player.getPlayList() != null) {
                            final AudioList audioList1 = weak.get().player.getPlayList();
                            LogUtils.verbose("mCurrentAudioListId = " + audioList1.getParentId() + " mCurrentAudioListId = " + audioList1.getId() + " mLastAudioListId = " + weak.get().lastAudioListId);
                            if (weak != null && weak.get() != null && weak.get().focusCard != null && !weak
                                    .get().focusPending) {
                                weak.get().lastFocusCard = weak.get().focusCard;
                                weak.get().focusCard = null;
                                LogUtils.verbose("mLastMusicCard = " + String.valueOf(weak.get().lastFocusCard));
                            }
                            // Consumes any pending focus flag so it affects only one event.
                            if (weak != null && weak.get() != null && weak.get().focusPending) {
                                weak.get().focusPending = false;
                            }
                            if (weak != null && weak.get() != null && weak.get().items != null) {
                                int size = weak.get().items.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak == null || weak.get() == null) continue;
                                    final BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                    if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                        final MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                        LogUtils.verbose("musicMultipleResponseItem.getId() = " + musicMultipleResponseItem.getId());
                                        if (TextUtils.equals(audioList1.getId(), musicMultipleResponseItem.getId())) {

                                            VUIActivity vuiActivity = weak.get().activity;
                                            if (vuiActivity == null) continue;
                                            RecyclerView recyclerView = vuiActivity.recyclerView;
                                            if (recyclerView == null) continue;
                                            RecyclerView.ViewHolder holder = recyclerView
                                                    .findViewHolderForAdapterPosition(i);
                                            LogUtils.verbose("i = " + i);
                                            if (holder instanceof VUIAdapter.ViewHolder) {
                                                weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                break;
                                            }
                                        }
                                    } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                        final MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                        if (TextUtils.equals(audioList1.getId(), musicSingleResponseItem.getAudioListId())) {

                                            VUIActivity vuiActivity = weak.get().activity;
                                            if (vuiActivity == null) continue;
                                            RecyclerView recyclerView = vuiActivity.recyclerView;
                                            if (recyclerView == null) continue;
                                            RecyclerView.ViewHolder holder = recyclerView
                                                    .findViewHolderForAdapterPosition(i);

                                            LogUtils.verbose("i = " + i);
                                            if (holder instanceof VUIAdapter.ViewHolder) {
                                                weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                break;
                                            }
                                        }
                                    } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                        final NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                        LogUtils.verbose("netFmMultipleResponseItem.getMultipleAudioListId() = " + netFmMultipleResponseItem.getMultipleAudioListId());
                                        if (TextUtils.equals(audioList1.getParentId(), netFmMultipleResponseItem.getMultipleAudioListId())) {

                                            VUIActivity vuiActivity = weak.get().activity;
                                            if (vuiActivity == null) continue;
                                            RecyclerView recyclerView = vuiActivity.recyclerView;
                                            if (recyclerView == null) continue;
                                            RecyclerView.ViewHolder holder = recyclerView
                                                    .findViewHolderForAdapterPosition(i);

                                            LogUtils.verbose("i = " + i);
                                            if (holder instanceof VUIAdapter.ViewHolder) {
                                                weak.get().focusCard = ((VUIAdapter.ViewHolder) holder).card;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().focusCard));
                        // The focus card redraws from the statuses just written, whichever card
                        // type it is.
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        // When playback stays on the same position, lastFocusCard becomes the
                        // focus card. The next block requires the two to differ, so the card is
                        // not refreshed twice.
                        if (weak != null && weak.get() != null && weak.get().currentPosition == weak.get().lastPosition) {
                            weak.get().lastFocusCard = weak.get().focusCard;
                            LogUtils.verbose("mFocusMusicCard = " + String.valueOf(weak.get().focusCard) + " mLastMusicCard = " + String.valueOf(weak
                                    .get().lastFocusCard));
                        }
                        // A different previous card gets one refresh to show it stopped, and the
                        // reference is then cleared.
                        if (weak != null && weak.get() != null && weak.get().lastFocusCard != null && !weak.get().lastFocusCard.equals(weak.get().focusCard)) {
                            if (weak != null && weak.get() != null && weak.get().lastFocusCard instanceof MusicMultipleCard) {
                                ((MusicMultipleCard) weak.get().lastFocusCard).refreshPlayItem();
                            } else if (weak != null && weak.get() != null && weak.get().lastFocusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().lastFocusCard).updatePlayState();
                            } else if (weak != null && weak.get() != null && weak.get().lastFocusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().lastFocusCard).updatePlayItem();
                            }
                            weak.get().lastFocusCard = null;
                        }
                        // A prepared item is not yet playing. The start or buffer-end message
                        // later reports true.
                        if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                            weak.get().mediaStatusListener.onPlayStateChanged(false);
                        }
                        break;
                    case 3:  // player buffer start
                        LogUtils.verbose("MSG_ON_BUFFERSTART");
                        // Marks the current song of the current card as buffering, using the same
                        // matching as the prepare branch. With currentPosition -1 no item is
                        // marked.
                        if (weak != null && weak.get() != null && weak.get().items != null) {
                            int size = weak.get().items.size();
                            for (int i = 0; i < size; i++) {
                                if (weak == null || weak.get() == null) continue;
                                final BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                if (i == weak.get().currentPosition) {
                                    if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                        final MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                        if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().currentAudioListId)) {
                                            List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                            for (int j = 0; j < singleResponseItems.size(); j++) {
                                                MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(j);
                                                if (TextUtils.equals(weak.get().currentAudioId, musicSingleResponseItem.getId())) {
                                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                    musicMultipleResponseItem.setPlayItem(j);
                                                    weak.get().currentMusicItem = musicSingleResponseItem;
                                                    weak.get().currentNetFmItem = null;
                                                    LogUtils.verbose("current musicSingleResponseItem " +
                                                            musicSingleResponseItem.getName() + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                        MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                        musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                        weak.get().currentMusicItem = musicSingleResponseItem;
                                        weak.get().currentNetFmItem = null;
                                    }
                                    if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                        NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) baseVUIItem;
                                        LogUtils.verbose("id = " + netFmMultipleResponseItem.getMultipleAudioListId() +
                                                " mCurrentAudioListId = " + weak.get().currentAudioListId);
                                        if (TextUtils.equals(netFmMultipleResponseItem.getMultipleAudioListId(), weak.get().currentAudioListId)) {
                                            List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                                            for (int j = 0; j < netFmSingleResponseItemList.size(); j++) {
                                                NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(j);
                                                LogUtils.verbose("netFmSingleResponseItem.getSingleAudioListId() = "
                                                        + netFmSingleResponseItem.getSingleAudioListId());
                                                if (TextUtils.equals(weak.get().currentAudioId, netFmSingleResponseItem.getSingleAudioListId())) {
                                                    netFmSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                                    netFmMultipleResponseItem.setPlayItem(j);
                                                    weak.get().currentNetFmItem = netFmSingleResponseItem;
                                                    weak.get().currentMusicItem = null;
                                                    LogUtils.verbose("current musicSingleResponseItem " +
                                                            netFmSingleResponseItem.getTitle() + " isplaying = " + netFmSingleResponseItem.getPlaystatus());
                                                    break;
                                                }

                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // Redraws the focus card so its row shows the buffering state.
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                            weak.get().mediaStatusListener.onPlayStateChanged(false);
                        }
                        break;
                    case 4:  // player started
                        LogUtils.verbose("MSG_ON_START");
                        // A start consumes any pending focus request.
                        if (weak != null && weak.get() != null && weak.get().focusPending) {
                            weak.get().focusPending = false;
                        }
                        if (weak != null && weak.get() != null && weak.get().items != null) {
                            // currentAudioListId can be null after an error or before any list
                            // message, so it is read again from the player's list, preferring the
                            // parent id.
                            if (weak.get().currentAudioListId == null && weak.get()
                                    .player != null && weak.get()
                                    .player.getPlayList() != null) {
                                if (!TextUtils.isEmpty(weak.get()
                                        .player.getPlayList().getParentId())) {
                                    weak.get().currentAudioListId = weak.get()
                                            .player.getPlayList().getParentId();
                                } else {
                                    weak.get().currentAudioListId = weak.get()
                                            .player.getPlayList().getId();
                                }
                            }
                            // The item position is searched only when unknown, and the last match
                            // wins, as in the prepare branch.
                            if (weak.get().currentPosition == -1) {
                                int size = weak.get().items.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak == null || weak.get() == null) continue;
                                    BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                    if (baseVUIItem != null) {
                                        if (baseVUIItem instanceof MusicSingleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((MusicSingleResponseItem) baseVUIItem).getAudioListId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((MusicMultipleResponseItem) baseVUIItem).getId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                                            if (TextUtils.equals(weak.get().currentAudioListId, ((NetFmMultipleResponseItem) baseVUIItem).getMultipleAudioListId())) {
                                                weak.get().currentPosition = i;
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtils.verbose("mCurrentPosition = " + weak.get().currentPosition + " mLatPosition = " + weak.get().lastPosition);
                            // Unlike the id search in the prepare branch, this block picks the row
                            // from the player's play index, and the row is marked only if its id
                            // equals currentAudioId. Only music cards are handled here; FM albums
                            // are not.
                            if (weak.get().currentMusicItem == null ||
                                    weak.get().currentNetFmItem == null) {
                                int size = weak.get().items.size();
                                for (int i = 0; i < size; i++) {
                                    if (weak == null || weak.get() == null) continue;
                                    BaseVUIItem baseVUIItem = weak.get().items.get(i);
                                    if (i == weak.get().currentPosition) {
                                        if (baseVUIItem instanceof MusicMultipleResponseItem) {
                                            MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) baseVUIItem;
                                            if (TextUtils.equals(musicMultipleResponseItem.getId(), weak.get().currentAudioListId)) {
                                                List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem.getMusicSingleResponseItemList();
                                                // A negative play index skips marking.
                                                int pIndex = weak.get().player.getPlayIndex();
                                                if (pIndex >= 0) {
                                                    MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(pIndex);
                                                    if (TextUtils.equals(weak.get().currentAudioId, musicSingleResponseItem.getId())) {
                                                        musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                                        musicMultipleResponseItem.setPlayItem(pIndex);
                                                        weak.get().currentMusicItem = musicSingleResponseItem;
                                                        weak.get().currentNetFmItem = null;
                                                        LogUtils.verbose("current musicSingleResponseItem " +
                                                                musicSingleResponseItem.getName() + " isplaying = " + musicSingleResponseItem.getPlaystatus());
                                                        break;
                                                    }
                                                }
                                            }
                                        } else if (baseVUIItem instanceof MusicSingleResponseItem) {
                                            MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) baseVUIItem;
                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                            weak.get().currentMusicItem = musicSingleResponseItem;
                                            weak.get().currentNetFmItem = null;
                                        }
                                    }
                                }
                            }
                        }
                        // The remaining steps need a player list, because they compare the current
                        // list id with it.
                        if (weak != null && weak.get() != null && weak.get()
                                .player != null
                                && weak.get().player.getPlayList() != null) {
                            if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                                weak.get().mediaStatusListener.onPlayStateChanged(true);
                            }
                            LogUtils.verbose("onStart mCurrentAudioListId = " + weak.get().currentAudioListId + " audiolistId = " +
                                    weak.get().player.getPlayList().getId() + " audiolistParentId = " +
                                    weak.get().player.getPlayList().getParentId() + " weak.get().mFocusCard = " + String.valueOf(weak.get().focusCard));
                            // Statuses switch to PLAY only when a focus card exists and the
                            // tracked list matches the player's list, either by parent id (album
                            // sets) or by own id.
                            if (weak != null && weak.get() != null && weak.get().focusCard != null
                                    && ((!TextUtils.isEmpty(weak.get()
                                    .player.getPlayList().getParentId())
                                    && TextUtils.equals(weak.get().currentAudioListId, weak.get()
                                    .player.getPlayList().getParentId()))
                                    || TextUtils.equals(weak.get().currentAudioListId, weak.get()
                                    .player.getPlayList().getId()))) {
                                // A parent id marks an album set, whose own id serves as the audio
                                // id. Otherwise the item at the play index is used, with the same
                                // range check as before.
                                if (weak.get().player != null && TextUtils.isEmpty(weak.get().currentAudioId)) {
                                    if (!TextUtils.isEmpty(weak.get().player
                                            .getPlayList().getParentId())) {
                                        weak.get()
                                                .currentAudioId = weak.get().player.getPlayList().getId();
                                    } else {
                                        final AudioList audioList1 = weak.get().player.getPlayList();
                                        if (audioList1 != null) {
                                            final int playIndex = weak.get().player.getPlayIndex();
                                            if (audioList1.size() > playIndex && playIndex >= 0) {
                                                weak.get().currentAudioId = audioList1.get(playIndex)
                                                        .getId();
                                            }
                                        }
                                    }
                                }
                                LogUtils.verbose("onstart mCurrentAudioId = " + weak.get().currentAudioId);
                                if (weak.get().currentMusicItem != null) {
                                    LogUtils.verbose(" mCurrentMusicSingleResponseItem = " + weak.get().currentMusicItem.getName());
                                }
                                if (weak.get().currentNetFmItem != null) {
                                    LogUtils.verbose(" mCurrentnetFmSingleResponseItem = " + weak.get().currentNetFmItem.getTitle());
                                }
                                // The music item is updated first; the FM item only when there is
                                // no music item.
                                if (weak != null && weak.get() != null && weak.get().currentMusicItem != null) {
                                    weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.PLAY);
                                } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                                    weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.PLAY);
                                }
                            }
                            if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                                weak.get().mediaStatusListener.onPlayStateChanged(true);
                            }
                            // Redraws the focus card with the PLAY status just set.
                            if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                                if (weak != null && weak.get() != null && weak.get().focusCard instanceof MusicMultipleCard) {
                                    ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                                } else if (weak != null && weak.get() != null && weak.get().focusCard instanceof MusicSingleCard) {
                                    ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                                } else if (weak != null && weak.get() != null && weak.get().focusCard instanceof NetFmMultipleCard) {
                                    ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                                }
                            }
                        }

                        break;
                    case 5:  // player paused
                        LogUtils.verbose("MSG_ON_PAUSE");
                        // Pause uses the same audio-id fill rule as the start branch before
                        // updating statuses.
                        LogUtils.verbose("onPause mCurrentAudioId = " + weak.get().currentAudioId);
                        if (weak.get().player != null && weak.get().player.getPlayList() != null) {
                            if (TextUtils.isEmpty(weak.get().currentAudioId)) {
                                if (!TextUtils.isEmpty(weak.get().player.getPlayList().getParentId())) {
                                    weak.get().currentAudioId = weak.get().player
                                            .getPlayList().getId();
                                } else {
                                    final AudioList audioList1 = weak.get().player.getPlayList();
                                    if (audioList1 != null) {
                                        final int playIndex = weak.get().player.getPlayIndex();
                                        if (audioList1.size() > playIndex && playIndex >= 0) {
                                            weak.get().currentAudioId = audioList1.get(playIndex)
                                                    .getId();
                                        }
                                    }
                                }
                            }
                        }
                        // Pause is shown as STOP. Listeners treat null or STOP as "resume with
                        // play()" and any other status as "pause or open the player", so this
                        // state decides what the next tap does.
                        if (weak != null && weak.get() != null && weak.get().currentMusicItem !=
                                null) {
                            weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                        } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                            weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                        }
                        // Redraws the focus card so its play control shows stopped.
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                            weak.get().mediaStatusListener.onPlayStateChanged(false);
                        }
                        break;
                    case 6: // player stopped
                        LogUtils.verbose("MSG_ON_STOP");
                        // Same fill rule, except that the playlist null check comes first so a
                        // missing list falls through to the index lookup, which then finds no
                        // list.
                        if (weak.get().player != null) {
                            if (TextUtils.isEmpty(weak.get().currentAudioId)) {
                                if (weak.get().player.getPlayList() != null &&
                                        !TextUtils.isEmpty(weak.get().player
                                                .getPlayList().getParentId())) {
                                    weak.get().currentAudioId = weak.get().player
                                            .getPlayList().getId();
                                } else {
                                    final AudioList audioList1 = weak.get().player.getPlayList();
                                    if (audioList1 != null) {
                                        final int playIndex = weak.get().player.getPlayIndex();
                                        if (audioList1.size() > playIndex && playIndex >= 0) {
                                            weak.get().currentAudioId = audioList1.get(playIndex)
                                                    .getId();
                                        }
                                    }
                                }
                            }
                        }
                        // Stop also sets the tracked item to STOP so the next tap resumes it with
                        // play().
                        if (weak != null && weak.get() != null && weak.get().currentMusicItem !=
                                null) {
                            weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                        } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                            weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                        }
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                LogUtils.verbose("mFocusCard = " + String.valueOf(weak.get().focusCard));
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak != null && weak.get() != null && weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                            weak.get().mediaStatusListener.onPlayStateChanged(false);
                        }
                        break;
                    case 7: // player error, arg1 holds the error code
                        LogUtils.verbose("MSG_ON_ERROR");
                        // The error branch first fills the audio id and stops the item, like the
                        // stop branch.
                        if (weak.get().player != null) {
                            if (TextUtils.isEmpty(weak.get().currentAudioId)) {
                                if (weak.get().player.getPlayList() != null &&
                                        !TextUtils.isEmpty(weak.get().player
                                                .getPlayList().getParentId())) {
                                    weak.get().currentAudioId = weak.get().player
                                            .getPlayList().getId();
                                } else {
                                    final AudioList audioList1 = weak.get().player.getPlayList();
                                    if (audioList1 != null) {
                                        final int playIndex = weak.get().player.getPlayIndex();
                                        if (audioList1.size() > playIndex && playIndex >= 0) {
                                            weak.get().currentAudioId = audioList1.get(playIndex)
                                                    .getId();
                                        }
                                    }
                                }
                            }
                        }
                        if (weak != null && weak.get() != null && weak.get().currentMusicItem != null) {
                            weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                        } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                            weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                        }
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                LogUtils.verbose("mFocusCard = " + String.valueOf(weak.get().focusCard));
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak != null && weak.get() != null && weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        // Loading ends on error.
                        if (weak.get().mediaStatusListener != null) {
                            weak.get().mediaStatusListener.onLoadingChanged(false);
                        }
                        // Clearing the list id makes the same-list test in every listener fail, so
                        // the next tap sends a fresh playList instead of calling play() on the
                        // failed list.
                        weak.get().currentAudioListId = null;
                        // arg1 carries the int that onVolumeChanged passed in.
                        int errorCode = msg.arg1;
                        // Only the two listed codes show a toast. Any other code only updates
                        // state.
                        switch (errorCode) {
                            case 2306: // audio expired
                                ToastUtils.showToast(weak.get().activity,
                                        "音频已失效，请重发语音指令");
                                break;
                            case 107: // QQ Music network error
                                // The message comes from a string resource shown with the activity
                                // as context.
                                ToastUtils.showToast(weak.get().activity,weak.get().activity.getString(R.string
                                        .qqmusic_net_err_tips));
                                break;
                        }
                        break;
                    case 8:  // player buffer end

                        LogUtils.verbose("MSG_ON_BUFFEREND");
                        // At buffer end the player's own isPlaying decides between PLAY and STOP,
                        // so the status matches the player even if a start message was missed.
                        if (weak.get().player.isPlaying()) {
                            if (weak != null && weak.get() != null && weak.get().currentMusicItem != null) {
                                weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.PLAY);
                            } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                                weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.PLAY);
                            }
                            if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                                weak.get().mediaStatusListener.onPlayStateChanged(true);
                            }
                        } else {
                            if (weak != null && weak.get() != null && weak.get().currentMusicItem != null) {
                                weak.get().currentMusicItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.STOP);
                            } else if (weak != null && weak.get() != null && weak.get().currentNetFmItem != null) {
                                weak.get().currentNetFmItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.STOP);
                            }
                            if (weak != null && weak.get() != null && weak.get().mediaStatusListener != null) {
                                weak.get().mediaStatusListener.onPlayStateChanged(false);
                            }
                        }
                        // Redraws the focus card with the result.
                        if (weak != null && weak.get() != null && weak.get().focusCard != null) {
                            if (weak.get().focusCard instanceof MusicMultipleCard) {
                                ((MusicMultipleCard) weak.get().focusCard).refreshPlayItem();
                            } else if (weak.get().focusCard instanceof MusicSingleCard) {
                                ((MusicSingleCard) weak.get().focusCard).updatePlayState();
                            } else if (weak != null && weak.get() != null && weak.get().focusCard instanceof NetFmMultipleCard) {
                                ((NetFmMultipleCard) weak.get().focusCard).updatePlayItem();
                            }
                        }
                        break;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Hands the message to the base Handler after the branch has run.
            super.handleMessage(msg);
        }
    }

    /**
     * Implements the player's Binder callback interface, so its methods run on Binder threads.
     * Each method only logs and posts a message, first removing any pending message with the same
     * number so that at most one of each kind waits in the queue.
     */
    static class PlayerCallback extends IPlayerCallback.Stub {

        private WeakReference<VUIAdapter> weak;

        PlayerCallback(VUIAdapter adapter) {
            weak = new WeakReference<>(adapter);
        }

        /**
         * Nothing is posted for this event.
         */
        @Override
        public void onPrepared2() throws RemoteException {
        }

        /**
         * Text messages from the player are ignored.
         */
        @Override
        public void onMessage(String msg) throws RemoteException {
        }

        /**
         * Posts message 1 with the new list as obj. A pending list change is dropped, so only the
         * latest list is processed.
         */
        @Override
        public void onListChanged(AudioList audioList) {
            LogUtils.verbose("onAudioListChanged()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(1);
            final Message message = Message.obtain(weak.get().handler,
                    1, audioList);
            message.sendToTarget();
        }

        /**
         * Posts message 2 with the new item, which the handler uses to set the audio id and mark
         * the matching song.
         */
        @Override
        public void onItemChanged(AudioItem audioItem) throws RemoteException {
            LogUtils.verbose("onPrepared()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(2);
            final Message message = Message.obtain(weak.get().handler,
                    2, audioItem);
            message.sendToTarget();
        }

        /**
         * Buffer progress is only logged and changes no state.
         */
        @Override
        public void onBuffering(int bufferedPercent) {
            LogUtils.verbose("onBufferUpdated()");
        }

        /**
         * Posts message 3, the branch that marks the current song as buffering and redraws the
         * focus card.
         */
        @Override
        public void onCompleted() {
            LogUtils.verbose("onBufferStart()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(3);
            final Message message = Message.obtain(weak.get().handler,
                    3);
            message.sendToTarget();
        }

        /**
         * Posts message 8, the branch that sets PLAY or STOP from the player's isPlaying.
         */
        @Override
        public void onError2() {
            LogUtils.verbose("onBufferEnd()");
            LogUtils.verbose("onBufferStart()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(8);
            final Message message = Message.obtain(weak.get().handler,
                    8);
            message.sendToTarget();
        }

        /**
         * Posts message 4, the branch that fills missing ids and switches the tracked item to
         * PLAY.
         */
        @Override
        public void onStarted2() {
            LogUtils.verbose("onStarted()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(4);
            final Message message = Message.obtain(weak.get().handler, 4);
            message.sendToTarget();
        }

        /**
         * Posts message 5, the branch that shows the tracked item as stopped.
         */
        @Override
        public void onPaused() {
            LogUtils.verbose("onPause()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(5);
            final Message message = Message.obtain(weak.get().handler, 5);
            message.sendToTarget();
        }

        /**
         * Posts message 6, the branch that fills the audio id and shows the item stopped.
         */
        @Override
        public void onStopped2() {
            LogUtils.verbose("onStopped()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(6);
            final Message message = Message.obtain(weak.get().handler, 6);
            message.sendToTarget();
        }

        /**
         * Progress reports also post message 6, removing any pending 6 first, so a burst of
         * reports and a stop collapse into a single run of that branch.
         */
        @Override
        public void onProgress(int progress) {
            LogUtils.verbose("onComplete()");
            LogUtils.verbose("onStopped()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(6);
            final Message message = Message.obtain(weak.get().handler, 6);
            message.sendToTarget();
        }

        /**
         * Posts message 7 with the int argument as arg1, which the error branch reads as its error
         * code.
         */
        @Override
        public void onVolumeChanged(int error) {
            LogUtils.verbose("onError()");
            if (weak == null || weak.get() == null) return;
            weak.get().handler.removeMessages(7);
            final Message message = Message.obtain(weak.get().handler, 7, error, 0);
            message.sendToTarget();
        }

        /**
         * Loop mode changes are only logged.
         */
        @Override
        public void onRateChanged(int loopMode) {
            LogUtils.verbose("onLoopModeChanged()");
        }

        /**
         * After the reference is cleared, every callback returns at its null check, even if the
         * player keeps calling this stub.
         */
        private void releaseAdapter() {
            if (weak != null) {
                weak.clear();
            }
        }
    }

    /**
     * Inner (not static) because its one-argument constructor calls the adapter's createCard. The
     * card is also the holder's itemView, and viewType is kept so bindViewHolder can dispatch
     * without calling getItemViewType again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private int viewType;
        private View card;

        /**
         * Builds the card for the type, then delegates to the two-argument constructor.
         */
        ViewHolder(int viewType) {
            this(viewType, createCard(viewType));
        }

        /**
         * The card becomes the item view that RecyclerView lays out and recycles.
         */
        ViewHolder(int viewType, View card) {
            super(card);
            this.viewType = viewType;
            this.card = card;
        }
    }

    /**
     * One instance shared by every MusicMultipleCard. A tap on a row either resumes the current
     * song, opens the player screen, or sends the card's whole list to the player starting at the
     * tapped row.
     */
    private MusicMultipleCard.CardClickListener multipleClickListener = new MusicMultipleCard.CardClickListener() {
        @Override
        public void onCardItemClick(MusicMultipleCard card, List<MusicSingleResponseItem> musicSingleResponseItemList, String audioListId, int index) {
            // Taps that ClickThrottle reports as repeats are dropped before any check.
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            // Only the first song's type is checked. When it is MUSIC_SINGLE and isQQMusicReady
            // returns false, the tap is ignored.
            if(musicSingleResponseItemList.get(0).getType().equals(ResponseType.MUSIC_SINGLE) && !isQQMusicReady()){
                return;
            }

            // An index outside the song list is ignored.
            if(musicSingleResponseItemList.size() <= index){
                return;
            }

            if(player != null) {
                // Same list and same song means the player already holds this song. Example:
                // currentAudioListId "L" and currentAudioId "s2", tap on row "s2" of card "L":
                // status STOP calls play(), while PLAY or BUFFER opens the player screen.
                if(TextUtils.equals(currentAudioListId, audioListId) && TextUtils.equals(currentAudioId, musicSingleResponseItemList.get(index).getId())){
                    if (musicSingleResponseItemList.get(index).getPlaystatus() == null ||
                            musicSingleResponseItemList.get(index).getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        // The network check runs only on paths that ask the player to play, and
                        // shows its own toast when there is no connection.
                        if (!isNetworkAvailable()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        try {
                            player.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.verbose("isplaying = " + musicSingleResponseItemList.get(index).getPlaystatus());
                        // Implicit intent with an app-defined action; the activity that handles it
                        // is resolved by the system.
                        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
                        activity.startActivity(intent);
                    }
                }else{

                    if (!isNetworkAvailable()) {
                        return;
                    }

                    // A different list or song rebuilds the whole list so the player can move
                    // through all of the card's songs, starting at the tapped index.
                    final AudioList audioList = new AudioList();
                    if (musicSingleResponseItemList != null) {
                        for (int i = 0; i < musicSingleResponseItemList
                                .size(); i++) {
                            final AudioItem audioItem = new AudioItem();
                            final MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(i);
                            audioItem.setImageUrl(musicSingleResponseItem.getImg());
                            audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                            audioItem.setArtist(musicSingleResponseItem.getSinger());
                            audioItem.setTitle(musicSingleResponseItem.getName());
                            audioItem.setId(musicSingleResponseItem.getId());
                            audioItem.setAlbum(musicSingleResponseItem.getAlbum());
                            // Maps each response type to a player type. Types without a case here,
                            // such as SOUNG_SINGLE and FM_SINGLE, leave the item's type as the
                            // AudioItem was created.
                            switch (musicSingleResponseItem.getType()) {
                                case RADIO_SINGLE:
                                    audioItem.setType(AudioType.TYPE_RADIO);
                                    break;
                                case MUSIC_SINGLE:
                                    audioItem.setType(AudioType.TYPE_MUSIC);
                                    break;
                                case NEWS_SINGLE:
                                    audioItem.setType(AudioType.TYPE_NEWS);
                                    break;
                                case JOKE_SINGLE:
                                    audioItem.setType(AudioType.TYPE_JOKE);
                                    break;
                                case FM_MULTIPLE:
                                    audioItem.setType(AudioType.TYPE_NET_FM);
                                    break;
                            }
                            audioList.add(audioItem);
                        }
                        // The list id is the card's id, so the list-change and prepare messages
                        // set currentAudioListId to it and find this card again.
                        audioList.setId(audioListId);
                        try {
                            player.playList(audioList, index);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        LogUtils.verbose("listId = " + audioList.getId());
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + String.valueOf(focusCard) + " mLastMusicCard = "
                        + String.valueOf(lastFocusCard));
            }
        }
    };

    /**
     * FM album taps do not play. They build the tapped album as an AudioList and open the album
     * detail screen with it.
     */
    private NetFmMultipleCard.OnItemClickListener netFmMultipleClickListener = new NetFmMultipleCard.OnItemClickListener() {
        @Override
        public void onItemClick(NetFmMultipleCard card, List<NetFmSingleResponseItem> netFmSingleResponseItemList, String multipleId, int index) {
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            // An index outside the album list is ignored.
            if(netFmSingleResponseItemList.size() <= index){
                return;
            }
            final AudioList audioList = new AudioList();
            // All episodes of the tapped album become items of the list, typed as net FM.
            List<NetFmResponseItem> netFmResponseItems = netFmSingleResponseItemList.get(index).getNetFmResponseItems();
            for (int i = 0; i < netFmResponseItems.size(); i++) {
                AudioItem audioItem = new AudioItem();
                NetFmResponseItem netFmResponseItem = netFmResponseItems.get(i);
                audioItem.setPlayUrl(netFmResponseItem.getPlayUrl());
                audioItem.setImageUrl(netFmResponseItem.getImageUrl());
                audioItem.setArtist(netFmResponseItem.getAuthor());
                audioItem.setTitle(netFmResponseItem.getTitle());
                audioItem.setAlbum(netFmResponseItem.getAlbum());
                audioItem.setId(netFmResponseItem.getId());
                audioItem.setType(AudioType.TYPE_NET_FM);
                audioList.add(audioItem);
            }
            // Marked as an audio set with id = album id and parent = multiple card id. If the
            // detail screen plays it, the handler then matches this card by parent id and the
            // album row by set id.
            audioList.setAudioSet(true);
            audioList.setId(netFmSingleResponseItemList.get(index).getSingleAudioListId());
            audioList.setParentId(multipleId);
            Intent intent = new Intent(
                    "com.mivaro.aiheadset.action.ALBUM_DETAIL_ACTIVITY");
            // The list travels as an intent extra under the key "audiolist", which requires
            // AudioList to be Parcelable or Serializable.
            intent.putExtra("audiolist", audioList);
            activity.startActivity(intent);
            LogUtils.verbose("listId = " + audioList.getId());
        }
    };

    /**
     * Handles the play button of a song row: pause if it is playing, resume if it is stopped,
     * otherwise send the card's list to the player.
     */
    private MusicMultipleCard.CardControlListener multipleControlListener = new MusicMultipleCard.CardControlListener() {
        @Override
        public void onCardControlClick(MusicMultipleCard card, MusicMultipleResponseItem musicMultipleResponseItem, int index) {
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            // The app check here uses the card item's type, MUSIC_MULTIPLE, instead of a song's
            // type.
            if(musicMultipleResponseItem.getType().equals(ResponseType.MUSIC_MULTIPLE) && !isQQMusicReady()){
                return;
            }

            LogUtils.verbose("MusicMultipleCard onControl audioListId() = " + musicMultipleResponseItem.getId() + " mCurrentAudioListId = " +
                    currentAudioListId + " mCurrentAudioId = " + currentAudioId + " index = " + index);
            final String audioListId = musicMultipleResponseItem.getId();
            final List<MusicSingleResponseItem> musicSingleResponseItemList = musicMultipleResponseItem
                    .getMusicSingleResponseItemList();
            // A missing list, an out-of-range index or a null row ends the handler silently.
            if (musicSingleResponseItemList != null && musicSingleResponseItemList.size() > index) {
                final MusicSingleResponseItem musicSingleResponseItem = musicSingleResponseItemList.get(index);
                if (musicSingleResponseItem != null) {
                    final String singleAudioListId = musicSingleResponseItem.getId();
                    if (player != null) {
                        // Same list and same song: null or STOP resumes with play(), and any other
                        // status pauses. Example: tapping the playing row "s2" of card "L" calls
                        // pause(), and the pause message then shows it stopped.
                        if (TextUtils.equals(currentAudioListId, audioListId) &&
                                TextUtils.equals(currentAudioId,
                                        singleAudioListId)) {
                            if (musicSingleResponseItem.getPlaystatus() == null ||
                                    musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                                LogUtils.verbose("player play");
                                if (!isNetworkAvailable()) {
                                    return;
                                }
                                try {
                                    player.play();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.verbose("isplaying = " +
                                        musicSingleResponseItem.getPlaystatus());
                                LogUtils.verbose("player pause");
                                try {
                                    player.pause();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A different song or list needs a network check before the list is
                            // rebuilt.
                            if (!isNetworkAvailable()) {
                                return;
                            }
                            final AudioList audioList = new AudioList();
                            for (int i = 0; i < musicSingleResponseItemList.size(); i++) {
                                final AudioItem audioItem = new AudioItem();
                                final MusicSingleResponseItem musicSingleResponseItem1 = musicSingleResponseItemList.get(i);
                                audioItem.setImageUrl(musicSingleResponseItem1.getImg());
                                audioItem.setPlayUrl(musicSingleResponseItem1.getPlayUrl());
                                audioItem.setArtist(musicSingleResponseItem1.getSinger());
                                audioItem.setTitle(musicSingleResponseItem1.getName());
                                audioItem.setId(musicSingleResponseItem1.getId());
                                audioItem.setAlbum(musicSingleResponseItem1.getAlbum());
                                // Same type mapping as the card click listener.
                                switch (musicSingleResponseItem1.getType()) {
                                    case RADIO_SINGLE:
                                        audioItem.setType(AudioType.TYPE_RADIO);
                                        break;
                                    case MUSIC_SINGLE:
                                        audioItem.setType(AudioType.TYPE_MUSIC);
                                        break;
                                    case NEWS_SINGLE:
                                        audioItem.setType(AudioType.TYPE_NEWS);
                                        break;
                                    case JOKE_SINGLE:
                                        audioItem.setType(AudioType.TYPE_JOKE);
                                        break;
                                    case FM_MULTIPLE:
                                        audioItem.setType(AudioType.TYPE_NET_FM);
                                        break;
                                }
                                audioList.add(audioItem);
                            }
                            // Uses the item's id, the same value as audioListId, so later messages
                            // resolve this card.
                            audioList.setId(musicMultipleResponseItem.getId());
                            try {
                                // Playback starts at the tapped row.
                                player.playList(audioList, index);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.verbose("audioListid = " +
                                    audioList.getId());
                        }
                        LogUtils.verbose("mFocusMusicCard = " + String.valueOf(focusCard) + " mLastMusicCard = "
                                + String.valueOf(lastFocusCard));
                    }
                }
            }

        }
    };

    /**
     * Handles the play button of an FM album row: resume or pause the same album, otherwise send
     * that album to the player as an audio set starting at its first episode.
     */
    private NetFmMultipleCard.OnControlClickListener netFmMultipleControlListener = new NetFmMultipleCard.OnControlClickListener() {
        @Override
        public void onControlClick(NetFmMultipleCard card, NetFmMultipleResponseItem netFmMultipleResponseItem, int index) {
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            LogUtils.verbose("MusicMultipleCard onControl audioListId() = " + netFmMultipleResponseItem
                    .getMultipleAudioListId() + " mCurrentAudioListId = " +
                    currentAudioListId + " mCurrentAudioId = " + currentAudioId + " index = " + index);
            final String audioListId = netFmMultipleResponseItem
                    .getMultipleAudioListId();
            final List<NetFmSingleResponseItem> netFmSingleResponseItemList = netFmMultipleResponseItem
                    .getNetFmSingleResponseItemList();
            if (netFmSingleResponseItemList != null && netFmSingleResponseItemList
                    .size() > index) {
                final NetFmSingleResponseItem netFmSingleResponseItem = netFmSingleResponseItemList.get(index);
                if (netFmSingleResponseItem != null) {
                    final String singleAudioListId = netFmSingleResponseItem.getSingleAudioListId();
                    if (player != null) {
                        // The album is the current one only if the multiple card's id equals
                        // currentAudioListId and the album id equals currentAudioId, which is how
                        // bindPlayer and the prepare message store audio sets.
                        if (TextUtils.equals(currentAudioListId, audioListId) &&
                                TextUtils.equals(currentAudioId,
                                        singleAudioListId)) {
                            if (netFmSingleResponseItem.getPlaystatus() == null ||
                                    netFmSingleResponseItem.getPlaystatus().equals(NetFmSingleResponseItem.PLAYSTATUS.STOP)) {
                                LogUtils.verbose("player play");
                                if (!isNetworkAvailable()) {
                                    return;
                                }
                                try {
                                    player.play();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtils.verbose("isplaying = " +
                                        netFmSingleResponseItem.getPlaystatus());
                                LogUtils.verbose("player pause");
                                try {
                                    player.pause();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            if (!isNetworkAvailable()) {
                                return;
                            }
                            // Each episode of the album becomes a net FM item.
                            final AudioList audioList = new AudioList();
                            for (int j = 0; j < netFmSingleResponseItem
                                    .getNetFmResponseItems().size(); j++) {
                                final AudioItem audioItem = new AudioItem();
                                final NetFmResponseItem netFmResponseItem = netFmSingleResponseItem
                                        .getNetFmResponseItems().get(j);
                                audioItem.setPlayUrl(netFmResponseItem
                                        .getPlayUrl());
                                audioItem.setImageUrl(netFmResponseItem
                                        .getImageUrl());
                                audioItem.setArtist(netFmResponseItem
                                        .getAuthor());
                                audioItem.setTitle(netFmResponseItem
                                        .getTitle());
                                audioItem.setId(netFmResponseItem.getId());
                                audioItem.setType(AudioType.TYPE_NET_FM);
                                audioList.add(audioItem);
                            }
                            // Same set layout as the item click listener (id = album, parent =
                            // multiple card), so the handler's parent-id matching finds this card.
                            audioList.setAudioSet(true);
                            audioList.setId(netFmSingleResponseItem.getSingleAudioListId());
                            audioList.setParentId(netFmMultipleResponseItem.getMultipleAudioListId());
                            try {
                                // Index 0 always starts from the album's first episode, whichever
                                // row was tapped.
                                player.playList(audioList, 0);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            LogUtils.verbose("audioListid = " +
                                    audioList.getId());
                        }
                        LogUtils.verbose("mFocusMusicCard = " + String.valueOf(focusCard) + " mLastMusicCard = "
                                + String.valueOf(lastFocusCard));
                    }
                }
            }

        }
    };

    /**
     * Tap on the body of a single-song card: resume a stopped current song, open the player screen
     * for one that is playing, or play this song as a one-item list.
     */
    private MusicSingleCard.OnViewClickListener singleClickListener = new MusicSingleCard.OnViewClickListener() {
        @Override
        public void onViewClick(MusicSingleCard card, MusicSingleResponseItem musicSingleResponseItem) {
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            // The app check applies only to MUSIC_SINGLE items.
            if(musicSingleResponseItem.getType().equals(ResponseType.MUSIC_SINGLE) && !isQQMusicReady()){
                return;
            }

            if(player != null) {
                // A single card matches on its audioListId plus the song id.
                if (TextUtils.equals(currentAudioListId, musicSingleResponseItem.getAudioListId()) &&
                        TextUtils.equals(currentAudioId,
                                musicSingleResponseItem.getId())) {
                    if (musicSingleResponseItem.getPlaystatus() == null ||
                            musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        if (!isNetworkAvailable()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        try {
                            player.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.verbose("isplaying = " + musicSingleResponseItem.getPlaystatus());
                        Intent intent = new Intent("com.mivaro.aiheadset.action.PLAYER");
                        activity.startActivity(intent);
                    }
                }else{
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    // Builds a one-item list. This switch covers SOUNG_SINGLE and FM_SINGLE, which
                    // the multiple-card mapping lacks.
                    final AudioList audioList = new AudioList();
                    final AudioItem audioItem = new AudioItem();
                    audioItem.setImageUrl(musicSingleResponseItem.getImg());
                    audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                    audioItem.setArtist(musicSingleResponseItem.getSinger());
                    audioItem.setTitle(musicSingleResponseItem.getName());
                    audioItem.setId(musicSingleResponseItem.getId());
                    audioItem.setAlbum(musicSingleResponseItem.getAlbum());
                    switch (musicSingleResponseItem.getType()) {
                        case RADIO_SINGLE:
                            audioItem.setType(AudioType.TYPE_RADIO);
                            break;
                        case MUSIC_SINGLE:
                            audioItem.setType(AudioType.TYPE_MUSIC);
                            break;
                        case NEWS_SINGLE:
                            audioItem.setType(AudioType.TYPE_NEWS);
                            break;
                        case JOKE_SINGLE:
                            audioItem.setType(AudioType.TYPE_JOKE);
                            break;
                        case SOUNG_SINGLE:
                            audioItem.setType(AudioType.TYPE_SOUND);
                            break;
                        case FM_SINGLE:
                            audioItem.setType(AudioType.TYPE_NET_FM);
                            break;
                    }
                    // The list id is the item's audioListId, which the handler later matches
                    // against single cards.
                    audioList.setId(musicSingleResponseItem.getAudioListId());
                    audioList.add(audioItem);
                    try {
                        player.playList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + String.valueOf(focusCard) + " mLastMusicCard = "
                        + String.valueOf(lastFocusCard));
            }
        }
    };

    /**
     * Play button of a single-song card: the same decision as the body click, except that tapping
     * a playing song pauses it instead of opening the player screen.
     */
    private MusicSingleCard.OnControlClickListener singleControlListener = new MusicSingleCard.OnControlClickListener() {
        @Override
        public void onControlClick(MusicSingleCard card, MusicSingleResponseItem musicSingleResponseItem) {
            if(ClickThrottle.isRepeatClick()){
                return;
            }

            if(musicSingleResponseItem.getType().equals(ResponseType.MUSIC_SINGLE) && !isQQMusicReady()){
                return;
            }

            LogUtils.verbose("MusicSingleCard onControl musicSingleResponseItem.getAudioListId() = " + musicSingleResponseItem.getAudioListId() +
                    " mCurrentAudioListId = " + currentAudioListId + " mCurrentAudioId = " + musicSingleResponseItem.getId());
            if (player != null) {
                if (TextUtils.equals(currentAudioListId,
                        musicSingleResponseItem
                                .getAudioListId()) &&
                        TextUtils.equals(currentAudioId,
                                musicSingleResponseItem.getId())) {
                    if (musicSingleResponseItem.getPlaystatus() == null ||
                            musicSingleResponseItem.getPlaystatus().equals(MusicSingleResponseItem.PLAYSTATUS.STOP)) {
                        if (!isNetworkAvailable()) {
                            return;
                        }
                        LogUtils.verbose("player play");
                        try {
                            player.play();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any status other than null or STOP counts as playing, so BUFFER also
                        // leads to pause().
                        LogUtils.verbose("isplaying = " +
                                musicSingleResponseItem.getPlaystatus());
                        try {
                            player.pause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!isNetworkAvailable()) {
                        return;
                    }
                    // A one-item list with the same type mapping as the body click listener,
                    // started at index 0.
                    final AudioList audioList = new AudioList();
                    final AudioItem audioItem = new AudioItem();
                    audioItem.setImageUrl(musicSingleResponseItem.getImg());
                    audioItem.setPlayUrl(musicSingleResponseItem.getPlayUrl());
                    audioItem.setArtist(musicSingleResponseItem.getSinger());
                    audioItem.setTitle(musicSingleResponseItem.getName());
                    audioItem.setId(musicSingleResponseItem.getId());
                    audioItem.setAlbum(musicSingleResponseItem.getAlbum());
                    switch (musicSingleResponseItem.getType()) {
                        case RADIO_SINGLE:
                            audioItem.setType(AudioType.TYPE_RADIO);
                            break;
                        case MUSIC_SINGLE:
                            audioItem.setType(AudioType.TYPE_MUSIC);
                            break;
                        case NEWS_SINGLE:
                            audioItem.setType(AudioType.TYPE_NEWS);
                            break;
                        case JOKE_SINGLE:
                            audioItem.setType(AudioType.TYPE_JOKE);
                            break;
                        case SOUNG_SINGLE:
                            audioItem.setType(AudioType.TYPE_SOUND);
                            break;
                        case FM_SINGLE:
                            audioItem.setType(AudioType.TYPE_NET_FM);
                            break;
                    }
                    audioList.setId(musicSingleResponseItem.getAudioListId());
                    audioList.add(audioItem);
                    try {
                        player.playList(audioList, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.verbose("mFocusMusicCard = " + String.valueOf(focusCard) + " mLastMusicCard = "
                        + String.valueOf(lastFocusCard));
            }
        }
    };

    /**
     * Stores the page a multiple card is showing in its item, so a recycled card rebinding the
     * item returns to the same page. cardIndex is the position the card got from bindData.
     */
    private MusicMultipleCard.PageSelectedListener multiplePageListener = new MusicMultipleCard.PageSelectedListener() {
        @Override
        public void onPageSelected(int cardIndex, int index) {
            // An index beyond the list, or an item of another type, is ignored.
            if (items != null && items.size() > cardIndex) {
                BaseVUIItem vuiItem = items.get(cardIndex);
                if (vuiItem instanceof MusicMultipleResponseItem) {
                    MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) vuiItem;
                    LogUtils.verbose("index = " + index);
                    musicMultipleResponseItem.setPageIndex(index);
                }
            }
        }
    };

    /**
     * The same page bookkeeping for FM album cards.
     */
    private NetFmMultipleCard.OnPageSelectedListener netFmPageListener = new NetFmMultipleCard.OnPageSelectedListener() {
        @Override
        public void onPageSelected3(int cardIndex, int index) {
            if (items != null && items.size() > cardIndex) {
                BaseVUIItem vuiItem = items.get(cardIndex);
                if (vuiItem instanceof NetFmMultipleResponseItem) {
                    NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) vuiItem;
                    LogUtils.verbose("index = " + index);
                    netFmMultipleResponseItem.setPageIndex(index);
                }
            }
        }
    };

    /**
     * The handler and callback are created here, but the callback is not registered until
     * bindPlayer. The listener fields are initialized before this body runs, so the cards created
     * later can use them.
     */
    public VUIAdapter(List<BaseVUIItem> items, VUIActivity activity) {
        this.items = items;
        this.activity = activity;
        handler = new MessageHandler(this);
        playerCallback = new PlayerCallback(this);
    }

    /**
     * RecyclerView asks for a new holder per view type; all building is delegated.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Assumes every holder came from createHolder; any other holder type would throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * The parent is not used. The card is created with the activity as context and is not attached
     * here.
     */
    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(viewType);
    }

    /**
     * Three separate if-chains check the viewType: request cards, plain response cards, then
     * media, reminder, phone and app cards. Each cast of the item assumes the type int matches the
     * item's class. Media cards also register themselves as focusCard here when they show the
     * playing list.
     */
    @SuppressWarnings("ConstantConditions")
    public void bindViewHolder(@NonNull ViewHolder holder, int position) {

        // position must be valid for items; it comes from RecyclerView.
        BaseVUIItem item = items.get(position);
        LogUtils.verbose("baseVUIItem = " + item + " position = " + position);

        View card = holder.card;
        int viewType = holder.viewType;
        // Voice and text requests share RequestMsgCard, each through its own setter overload.
        if (viewType == RequestType.VOICE_REQUEST.getTypeInt()) {
            if (card instanceof RequestMsgCard) {
                RequestMsgCard requestMsgCard = ((RequestMsgCard) card);
                VoiceRequestItem voiceRequestItem = (VoiceRequestItem) item;
                requestMsgCard.setRequestViewData(voiceRequestItem);
            }
        } else if (viewType == RequestType.TEXT_REQUEST.getTypeInt()) {
            if (card instanceof RequestMsgCard) {
                RequestMsgCard requestMsgCard = ((RequestMsgCard) card);
                TextRequestItem textRequestItem = (TextRequestItem) item;
                requestMsgCard.setRequestViewData(textRequestItem);
            }
        }

        // Plain cards only receive their data and take no part in playback tracking.
        if (viewType == ResponseType.STRING.getTypeInt()) {
            if (card instanceof ResponseMsgCard) {
                ResponseMsgCard responseMsgCard = (ResponseMsgCard) card;
                StringResponseItem stringResponseItem = (StringResponseItem) item;
                responseMsgCard.setResponseViewData(stringResponseItem);
            }
        } else if(viewType == ResponseType.WEATHER.getTypeInt()) {
            if (card instanceof WeatherCard ) {
                WeatherCard weatherCard = (WeatherCard) card;
                WeatherResponseItem weatherResponseItem = (WeatherResponseItem) item;
                weatherCard.setWeatherData(weatherResponseItem);
            }
        } else if(viewType == ResponseType.WEATHER_LIST.getTypeInt()) {
            if (card instanceof WeatherManyCard ) {
                WeatherManyCard weatherManyCard = (WeatherManyCard) card;
                WeatherResponseListItem weatherResponseListItem = (WeatherResponseListItem) item;
                weatherManyCard.setWeatherManyData(weatherResponseListItem);
            }
        } else if (viewType == ResponseType.QQMUSIC_BIND.getTypeInt()) {
            if (card instanceof QQMusicBindErroCard ) {
                QQMusicBindErroCard qqMusicBindErroCard = (QQMusicBindErroCard) card;
                QQMusicBindResponseItem qqMusicBindResponseItem = (QQMusicBindResponseItem) item;
                qqMusicBindErroCard.setQQBindViewData(qqMusicBindResponseItem);
            }
        } else if (viewType == ResponseType.QQMUSIC_NET_WARN.getTypeInt()) {
            if (card instanceof QQMusicNetWarnCard ) {
                QQMusicNetWarnCard qqMusicNetWarnCard = (QQMusicNetWarnCard) card;
                QQMusicNetWarnResponseItem qqMusicNetWarnResponseItem = (QQMusicNetWarnResponseItem) item;
                qqMusicNetWarnCard.setQQNetWarnData(qqMusicNetWarnResponseItem);
            }
        } else if(viewType == ResponseType.BAIKE.getTypeInt()) {
            if (card instanceof BaikeCard ) {
                BaikeCard baikeCard = (BaikeCard) card;
                BaikeResponseItem baikeResponseItem = (BaikeResponseItem) item;
                baikeCard.setBaikeData(baikeResponseItem);
            }
        } else if(viewType == ResponseType.ANCIENT_POEM.getTypeInt()) {
            if (card instanceof AncientPoemCard) {
                AncientPoemCard ancientPoemCard = (AncientPoemCard) card;
                AncientPoemResponseItem ancientPoemResponseItem = (AncientPoemResponseItem) item;
                ancientPoemCard.setAncientPoemData(ancientPoemResponseItem);
            }
        } else if (viewType == ResponseType.CONSTELLATION_DETAIL.getTypeInt()) {
            if (card instanceof ConstellationDetailCard) {
                ConstellationDetailCard constellationDetailCard = (ConstellationDetailCard) card;
                ConstellationDetailResponseItem constellationDetailResponseItem = (ConstellationDetailResponseItem) item;
                constellationDetailCard.setConstellationDetailData(constellationDetailResponseItem);
            }
        } else if (viewType == ResponseType.CONSTELLATION_MATCH.getTypeInt()) {
            if (card instanceof ConstellationMatchCard) {
                ConstellationMatchCard constellationMatchCard = (ConstellationMatchCard) card;
                ConstellationMatchResponseItem constellationMatchResponseItem = (ConstellationMatchResponseItem) item;
                constellationMatchCard.setconstellationMatchData(constellationMatchResponseItem);
            }
        } else if (viewType == ResponseType.CONSTELLATION_FATE.getTypeInt()) {
            if (card instanceof ConstellationFateCard) {
                ConstellationFateCard constellationFateCard = (ConstellationFateCard) card;
                ConstellationFateResponseItem constellationFateResponseItem = (ConstellationFateResponseItem) item;
                constellationFateCard.setConstellationFateData(constellationFateResponseItem);
            }
        }

        // All four multiple types use MusicMultipleCard with the same listeners.
        if (viewType == ResponseType.MUSIC_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.NEWS_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.RADIO_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.FM_MULTIPLE.getTypeInt()) {
            LogUtils.verbose("onBind MUSIC_MULTIPLE");
            if (card instanceof MusicMultipleCard) {
                if (item instanceof MusicMultipleResponseItem) {
                    final MusicMultipleResponseItem musicMultipleResponseItem = (MusicMultipleResponseItem) item;
                    LogUtils.verbose("musicMultipleResponseItem playItem = " + musicMultipleResponseItem.getPlayItem());
                    // Only the card whose id equals the current list takes part in tracking, and
                    // its status is read live from the player rather than trusted from the item.
                    if (TextUtils.equals(musicMultipleResponseItem.getId(), currentAudioListId)) {
                        List<MusicSingleResponseItem> singleResponseItems = musicMultipleResponseItem
                                .getMusicSingleResponseItemList();
                        // No break, so if two rows share the current audio id, the last one
                        // becomes the play item.
                        for (int i = 0; i < singleResponseItems.size(); i++) {
                            MusicSingleResponseItem musicSingleResponseItem = singleResponseItems.get(i);
                            if (TextUtils.equals(currentAudioId, musicSingleResponseItem.getId())) {
                                try {
                                    if (player != null) {
                                        // isLooping true gives BUFFER. Otherwise isPlaying chooses
                                        // PLAY or STOP.
                                        if (player.isLooping()) {
                                            LogUtils.verbose("onBind isplaying");
                                            musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                        } else {
                                            musicSingleResponseItem
                                                    .setPlaystatus(player.isPlaying() ? MusicSingleResponseItem.PLAYSTATUS.PLAY
                                                            : MusicSingleResponseItem.PLAYSTATUS.STOP);
                                        }
                                        musicMultipleResponseItem.setPlayItem(i);
                                        LogUtils.verbose("musicMultipleResponseItem playItem = " + musicMultipleResponseItem.getPlayItem());
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                currentMusicItem = musicSingleResponseItem;
                                currentNetFmItem = null;
                                // The previous focus moves to lastFocusCard only when no last card
                                // is waiting for its refresh, so a pending one is not lost.
                                if(focusCard != null && lastFocusCard == null) {
                                    lastFocusCard = focusCard;
                                }
                                // This card becomes the focus even if the player call above threw.
                                focusCard = card;
                            }
                        }
                    }
                    // Data is bound after the status is set, so the card draws the live state.
                    LogUtils.verbose("mFocusCard = " + focusCard + " mFocusCard = " + focusCard);
                    ((MusicMultipleCard) card).bindData(musicMultipleResponseItem, position);
                }
            }
        } else if (viewType == ResponseType.MUSIC_SINGLE.getTypeInt() ||
                viewType == ResponseType.NEWS_SINGLE.getTypeInt() ||
                viewType == ResponseType.JOKE_SINGLE.getTypeInt() ||
                viewType == ResponseType.RADIO_SINGLE.getTypeInt() ||
                viewType == ResponseType.FM_SINGLE.getTypeInt() ||
                viewType == ResponseType.SOUNG_SINGLE.getTypeInt()) {
            if (card instanceof MusicSingleCard) {
                if (item instanceof MusicSingleResponseItem) {
                    final MusicSingleResponseItem musicSingleResponseItem = (MusicSingleResponseItem) item;
                    // A single card matches on list id only, because it holds one song.
                    if (TextUtils.equals(currentAudioListId, musicSingleResponseItem.getAudioListId())) {
                        try {
                            if (player != null) {
                                LogUtils.verbose("onBind isplaying");
                                // Same status rule as the multiple card: looping shows BUFFER,
                                // otherwise PLAY or STOP.
                                if (player.isLooping()) {
                                    musicSingleResponseItem.setPlaystatus(MusicSingleResponseItem.PLAYSTATUS.BUFFER);
                                } else {
                                    musicSingleResponseItem
                                            .setPlaystatus(player.isPlaying() ? MusicSingleResponseItem.PLAYSTATUS.PLAY
                                                    : MusicSingleResponseItem.PLAYSTATUS.STOP);
                                }
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        currentMusicItem = musicSingleResponseItem;
                        currentNetFmItem = null;
                        if(focusCard != null && lastFocusCard == null) {
                            lastFocusCard = focusCard;
                        }
                        // This card becomes the focus card for later player messages.
                        focusCard = card;
                    }
                    LogUtils.verbose("mFocusCard = " + focusCard + " mLastCard = " + lastFocusCard);
                    ((MusicSingleCard) card).setData(musicSingleResponseItem);
                }
            }
        } else if (viewType == ResponseType.ALARM.getTypeInt()) {
            // Reminder, phone and app cards only receive data.
            if (card instanceof AlarmCard) {
                final AlarmResponseItem alarmResponseItem = (AlarmResponseItem) item;
                ((AlarmCard) card).setData(alarmResponseItem);
            }
        } else if (viewType == ResponseType.REMINDER.getTypeInt()) {
            if (card instanceof ReminderCard) {
                final ReminderResponseItem reminderResponseItem = (ReminderResponseItem) item;
                ((ReminderCard) card).setData(reminderResponseItem);
            }
        } else if (viewType == ResponseType.REMINDER_MULTIPLE.getTypeInt()) {
            if (card instanceof ReminderMultipleCard) {
                final ReminderMultipleResponseItem reminderMultipleResponseItem =
                        (ReminderMultipleResponseItem) item;
                ((ReminderMultipleCard) card).setData(reminderMultipleResponseItem);
            }
        } else if (viewType == ResponseType.PHONE_CALL.getTypeInt()) {
            if (card instanceof PhoneCallCard) {
                final ContactsListResponseItem contactsListResponseItem =
                        (ContactsListResponseItem) item;
                ((PhoneCallCard) card).setData(contactsListResponseItem);
            }
        } else if (viewType == ResponseType.APP_SINGLE.getTypeInt() ||
                viewType == ResponseType.LAUNCH_APP_SINGLE.getTypeInt()) {
            if (card instanceof AppSingleCard) {
                final AppSingleResponseItem appSingleReponseItem =
                        (AppSingleResponseItem) item;
                ((AppSingleCard) card).setData(appSingleReponseItem);
            }
        } else if (viewType == ResponseType.APP_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.LAUNCH_APP_MULTIPLE.getTypeInt()) {
            if (card instanceof AppMultipleCard) {
                final AppMultipleResponseItem appMultipleReponseItem =
                        (AppMultipleResponseItem) item;
                ((AppMultipleCard) card).setData(appMultipleReponseItem);
            }
        } else if(viewType == ResponseType.FM_SET_MULTIPLE.getTypeInt()) {
            LogUtils.verbose("onBind FM_SET_MULTIPLE");
            if (card instanceof NetFmMultipleCard) {
                if (item instanceof NetFmMultipleResponseItem) {
                    final NetFmMultipleResponseItem netFmMultipleResponseItem = (NetFmMultipleResponseItem) item;
                    LogUtils.verbose("netFmMultipleResponseItem playItem = " + netFmMultipleResponseItem.getPlayItem());
                    String id = netFmMultipleResponseItem.getMultipleAudioListId();
                    LogUtils.verbose("id = " + id + " mCurrentAudioListId = " + currentAudioListId);
                    // An FM card is tracked when its multiple id equals the current list id, and
                    // the row whose album id equals currentAudioId takes the live status.
                    if (TextUtils.equals(id, currentAudioListId)) {
                        List<NetFmSingleResponseItem> singleResponseItems = netFmMultipleResponseItem.getNetFmSingleResponseItemList();
                        for (int i = 0; i < singleResponseItems.size(); i++) {
                            NetFmSingleResponseItem musicSingleResponseItem = singleResponseItems.get(i);
                            if (TextUtils.equals(currentAudioId, musicSingleResponseItem.getSingleAudioListId())) {
                                try {
                                    LogUtils.verbose("onBind isplaying");
                                    if (player != null) {
                                        if (player.isLooping()) {
                                            musicSingleResponseItem.setPlaystatus(NetFmSingleResponseItem.PLAYSTATUS.BUFFER);
                                        } else {
                                            musicSingleResponseItem.setPlaystatus(player.isPlaying() ? NetFmSingleResponseItem.PLAYSTATUS.PLAY
                                                    : NetFmSingleResponseItem.PLAYSTATUS.STOP);
                                        }
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // The FM album becomes the tracked item and the music item is
                                // cleared.
                                currentNetFmItem = musicSingleResponseItem;
                                currentMusicItem = null;
                                if (focusCard != null && lastFocusCard == null) {
                                    lastFocusCard = focusCard;
                                }
                                focusCard = card;
                            }
                        }
                    }
                    LogUtils.verbose("mFocusCard = " + focusCard + " mLastCard = " + lastFocusCard);
                    ((NetFmMultipleCard) card).bindData(netFmMultipleResponseItem, position);
                }
            }
        }
    }

    /**
     * items must be non-null here, though other methods check for null.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the type int of the item's request or response type; RequestType and ResponseType
     * values share this one int space. Returns 0 for an empty list, a null item or an item with no
     * origin, and createCard then gives a plain View unless some type uses 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && items.size() > 0) {
            BaseVUIItem baseVUIItem = items.get(position);
            if(baseVUIItem != null){
                MsgFrom from = baseVUIItem.getFrom();
                if(from != null) {
                    if (from == MsgFrom.REQUEST) {
                        // The cast assumes every REQUEST item is a BaseRequestItem, and every
                        // RESPONSE item below a BaseResponseItem.
                        return ((BaseRequestItem) baseVUIItem).getType().getTypeInt();
                    } else if (from == MsgFrom.RESPONSE) {
                        return ((BaseResponseItem) baseVUIItem).getType().getTypeInt();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Registers the callback, then restores tracking from whatever the player already holds, so
     * cards bound afterwards can show the live state. A RemoteException from addCallback or
     * getPlayList reaches the caller.
     */
    public void bindPlayer(@NonNull IMediaController player) throws RemoteException {
        this.player = player;
        this.player.addCallback(playerCallback);
        AudioList list = this.player.getPlayList();
        // With no list or an empty one, the ids stay as they were.
        if (list != null && !list.getList().isEmpty()) {
            try {
                // For an audio set the parent is the list id and the set id is the audio id,
                // matching how the FM cards store their ids. Example: an album set with id "alb"
                // and parent "fm" gives currentAudioListId "fm" and currentAudioId "alb".
                if (list.isAudioSet()) {
                    currentAudioListId = list.getParentId();
                    currentAudioId = list.getId();
                } else {
                    currentAudioListId = list.getId();
                    currentIndex = this.player.getPlayIndex();
                    // Example: list "L" with items [a, b, c] and play index 2 gives
                    // currentAudioListId "L" and currentAudioId c's id. An index out of range
                    // leaves currentAudioId unchanged.
                    if (list.size() > currentIndex && currentIndex >= 0) {
                        AudioItem item = list.get(currentIndex);
                        if (item != null) {
                            currentAudioId = item.getId();
                        }
                    }
                }
                LogUtils.verbose("mCurrentAudioListId = " + currentAudioListId + " mCurrentAudioId = " + currentAudioId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the first item showing the current list (break on match), unlike the handler loops
     * where the last match wins. If nothing matches, currentPosition keeps its old value.
     */
    public void refreshCurrentPosition() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BaseVUIItem baseVUIItem = items.get(i);
                if (baseVUIItem != null) {
                    if (baseVUIItem instanceof MusicSingleResponseItem) {
                        if (TextUtils.equals(currentAudioListId, ((MusicSingleResponseItem) baseVUIItem).getAudioListId())) {
                            currentPosition = i;
                            LogUtils.verbose("mCurrentPosition = " + currentPosition);
                            break;
                        }
                    } else if (baseVUIItem instanceof MusicMultipleResponseItem) {
                        MusicMultipleResponseItem musicMultipleResponseItem = ((MusicMultipleResponseItem) baseVUIItem);
                        LogUtils.verbose("id = " + musicMultipleResponseItem.getId());
                        if (TextUtils.equals(currentAudioListId, musicMultipleResponseItem.getId())) {
                            currentPosition = i;
                            LogUtils.verbose("mCurrentPosition = " + currentPosition);
                            break;
                        }
                    } else if (baseVUIItem instanceof NetFmMultipleResponseItem) {
                        NetFmMultipleResponseItem netFmMultipleResponseItem = ((NetFmMultipleResponseItem) baseVUIItem);
                        LogUtils.verbose("id = " + netFmMultipleResponseItem.getMultipleAudioListId());
                        if (TextUtils.equals(currentAudioListId, netFmMultipleResponseItem.getMultipleAudioListId())) {
                            currentPosition = i;
                            LogUtils.verbose("mCurrentPosition = " + currentPosition);
                            break;
                        }
                    }
                }
            }
        }
        LogUtils.verbose("mCurrentAudioListId = " + currentAudioListId + " mCurrentIndex = " + currentIndex + " mCurrentAudioId = " + currentAudioId + " mCurrentPosition = " + currentPosition);
    }

    /**
     * Only acts when both the player and the callback are set, so a second call does nothing. The
     * player reference itself is kept.
     */
    public void unbindPlayer() throws RemoteException {
        LogUtils.verbose("unregisterPlayStatus");
        if (player != null && playerCallback != null) {
            player.removeCallback(playerCallback);
            // Clears the weak reference first, so any callback already on its way returns early.
            playerCallback.releaseAdapter();
            playerCallback = null;
            if (handler != null) {
                // Passing null drops every queued message, so no handler branch runs after
                // unbinding.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Starts with a plain View so that an unknown type still gets a view. The three if-chains
     * mirror bindViewHolder, and each replaces the fallback with the matching card.
     */
    private View createCard(int viewType) {

        View card = new View(activity);

        // Request cards and the string response card get no layout params here.
        if (viewType == RequestType.VOICE_REQUEST.getTypeInt()) {
            card = new RequestMsgCard(activity);
        } else if (viewType == RequestType.TEXT_REQUEST.getTypeInt()) {
            card = new RequestMsgCard(activity);
        }

        if (viewType == ResponseType.STRING.getTypeInt()) {
            card = new ResponseMsgCard(activity);
        } else if (viewType == ResponseType.WEATHER.getTypeInt()) {
            LogUtils.debug(" ResponseType.WEATHER  "+viewType);
            card = new WeatherCard(activity);
            // Full width, content height, and a card_padding margin on the left and right. The
            // same pattern repeats for most cards below.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.WEATHER_LIST.getTypeInt()) {
            LogUtils.debug(" ResponseType.WEATHER_LIST  "+viewType);
            card = new WeatherManyCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.QQMUSIC_BIND.getTypeInt()) {
            card = new QQMusicBindErroCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.QQMUSIC_NET_WARN.getTypeInt()) {
            card = new QQMusicNetWarnCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.BAIKE.getTypeInt()) {
            card = new BaikeCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.ANCIENT_POEM.getTypeInt()) {
            card = new AncientPoemCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.CONSTELLATION_DETAIL.getTypeInt()) {
            card = new ConstellationDetailCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.CONSTELLATION_MATCH.getTypeInt()) {
            card = new ConstellationMatchCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.CONSTELLATION_FATE.getTypeInt()) {
            card = new ConstellationFateCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        }

        if (viewType == ResponseType.MUSIC_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.NEWS_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.RADIO_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.FM_MULTIPLE.getTypeInt()) {
            // Multiple cards receive the adapter's shared listeners for row taps, play buttons and
            // page changes, which is how card events reach the player.
            card = new MusicMultipleCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding),
                    0, activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
            ((MusicMultipleCard) card).setOnClickMultipleCardListener(multipleClickListener);
            ((MusicMultipleCard) card).setOnClickMultipleCardControlListener(multipleControlListener);
            ((MusicMultipleCard) card).setOnPageSelectedListener(multiplePageListener);
        } else if (viewType == ResponseType.MUSIC_SINGLE.getTypeInt() ||
                viewType == ResponseType.NEWS_SINGLE.getTypeInt() ||
                viewType == ResponseType.JOKE_SINGLE.getTypeInt() ||
                viewType == ResponseType.RADIO_SINGLE.getTypeInt() ||
                viewType == ResponseType.FM_SINGLE.getTypeInt() ||
                viewType == ResponseType.SOUNG_SINGLE.getTypeInt()) {
            // Single cards receive the shared body-click and play-button listeners.
            card = new MusicSingleCard(activity);
            ((MusicSingleCard) card).setOnClickViewListener(singleClickListener);
            ((MusicSingleCard) card).setOnClickControlListener(singleControlListener);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.ALARM.getTypeInt()) {
            card = new AlarmCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.REMINDER.getTypeInt()) {
            card = new ReminderCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.REMINDER_MULTIPLE.getTypeInt()) {
            card = new ReminderMultipleCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0,
                    activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.PHONE_CALL.getTypeInt()) {
            card = new PhoneCallCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            // Phone and app cards set start and end margins, which follow the layout direction,
            // where the others set left and right.
            layoutParams.setMarginStart(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            layoutParams.setMarginEnd(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.APP_SINGLE.getTypeInt() ||
                viewType == ResponseType.LAUNCH_APP_SINGLE.getTypeInt()) {
            card = new AppSingleCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMarginStart(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            layoutParams.setMarginEnd(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            card.setLayoutParams(layoutParams);
        } else if (viewType == ResponseType.APP_MULTIPLE.getTypeInt() ||
                viewType == ResponseType.LAUNCH_APP_MULTIPLE.getTypeInt()) {
            card = new AppMultipleCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMarginStart(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            layoutParams.setMarginEnd(activity.getResources().getDimensionPixelSize
                    (R.dimen.card_padding));
            card.setLayoutParams(layoutParams);
        } else if(viewType == ResponseType.FM_SET_MULTIPLE.getTypeInt()) {
            // FM album cards receive their click, play-button and page listeners.
            card = new NetFmMultipleCard(activity);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams
                    (RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding),
                    0, activity.getResources().getDimensionPixelSize
                            (R.dimen.card_padding), 0);
            card.setLayoutParams(layoutParams);
            ((NetFmMultipleCard) card).setOnClickFMMultipleCardListener(netFmMultipleClickListener);
            ((NetFmMultipleCard) card).setOnClickFMMultipleCardControlListener(netFmMultipleControlListener);
            ((NetFmMultipleCard) card).setOnFMMultipleCardPageSelectedListener(netFmPageListener);
        }
        // Each call returns a new view, which becomes the holder's itemView.
        return card;
    }

    /**
     * Replaces any earlier listener; null stops the notifications.
     */
    public void setOnMediaStatusListener(MediaStatusListener statusListener) {
        this.mediaStatusListener = statusListener;
    }

    /**
     * Replaces any earlier listener. Without one, a failed app check no longer blocks playback, as
     * isQQMusicReady shows.
     */
    public void setOnAppInstallListener(AppInstallListener statusListener) {
        this.appInstallListener = statusListener;
    }

    /**
     * Shows a toast when there is no connection. Callers return before touching the player when
     * this is false.
     */
    private boolean isNetworkAvailable() {
        boolean isConnected = NetworkUtils.isNetworkConnected(activity);
        if (!isConnected) {
            ToastUtils.showToast(activity, activity.getResources().getString(R.string.network_connect_tip));
        }
        return isConnected;
    }

    /**
     * Requires the package to be installed and its version supported. When the check fails and a
     * listener is set, the listener gets an AppInfo and the method returns false. When it fails
     * with no listener, it still returns true and the caller goes on.
     */
    private boolean isQQMusicReady(){
        boolean ready = AppUtils.isPackageInstalled(activity,"com.tencent.qqmusic") &&
                AppUtils.isPackageVersionSupported(activity,"com.tencent.qqmusic");

        if(!ready && appInstallListener != null){
            appInstallListener.onInstallRequired(new AppInfo(activity.getString(R.string.app_name_qqmusic), "com.tencent" +
                    ".qqmusic"));
            return false;
        }

        return true;
    }
}
