package com.mivaro.player.util;

import android.text.TextUtils;

import com.mivaro.aiheadset.utils.LogUtils;

/**
 * Packs the play state of a QingTing or third-party program item into its AudioItem id and reads
 * it back. An id is its kind and nine fields, joined by '|':
 * programId (the program type), seriesId (the album, or a third party's source code),
 * channelId (the media), thirdId, sort, page, total, albumType (or record count) and
 * sourceType (or category).
 */
public class AudioUrlFactory {

    /**
     * The kind is field 0 and no getter reads it, so every getter treats both kinds alike.
     */
    private static final String QT = "qt";
    private static final String THIRD = "third";
    private static final String SEPARATOR = "|";

    /**
     * These are indexes into the '|'-split id, and builders must pass the fields in this order.
     */
    private static final int PROGRAM_ID = 1;
    private static final int SERIES_ID = 2;
    private static final int CHANNEL_ID = 3;
    private static final int THIRD_ID = 4;
    private static final int SORT = 5;
    private static final int PAGE = 6;
    private static final int TOTAL = 7;
    private static final int ALBUM_TYPE = 8;
    private static final int SOURCE_TYPE = 9;

    /**
     * null becomes an empty field. Values must not contain '|', or every later field shifts.
     * Example: buildQtId(5, 12, 34, 1, 2, 40, 7, "news") gives "qt|5|12|34||1|2|40|7|news".
     */
    private static String join(String kind, Object... fields) {
        StringBuilder builder = new StringBuilder(kind);
        for (Object field : fields) {
            builder.append(SEPARATOR).append(field == null ? "" : String.valueOf(field));
        }
        return builder.toString();
    }

    private static String field(String id, int index) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // '|' is escaped because it means alternation in a regex. Limit -1 keeps trailing empty
        // fields, so their indexes still count. A null or empty id, or an index past the end,
        // gives "".
        String[] fields = id.split("\\|", -1);
        return index < fields.length ? fields[index] : "";
    }

    private static int intField(String id, int index) {
        try {
            // -1 stands for an empty, missing, non-numeric or out-of-int-range field, so a stored
            // -1 reads the same as no value.
            return Integer.parseInt(field(id, index));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // builders

    public static String buildId(Object programId, Object seriesId, Object channelId, Object thirdId, Object sort,
                                 Object page, Object total, Object albumType, Object sourceType) {
        // Every third-party builder ends here, with the source code placed in the seriesId slot.
        return join(THIRD, programId, seriesId, channelId, thirdId, sort, page, total, albumType, sourceType);
    }

    public static String buildItemId(Object programId, Object sourceCode, Object channelId, Object thirdId, Object sort,
                                     Object page, Object total, Object albumType, Object sourceType) {
        return buildId(programId, sourceCode, channelId, thirdId, sort, page, total, albumType, sourceType);
    }

    public static String buildThirdPartyUrl(Object programId, Object sourceCode, Object channelId, Object thirdId,
                                            Object sort, Object page, Object total, Object albumType, Object sourceType) {
        return buildId(programId, sourceCode, channelId, thirdId, sort, page, total, albumType, sourceType);
    }

    public static String buildQtId(Object programId, Object seriesId, Object channelId, Object sort, Object page,
                                   Object total, Object recordCount, Object category) {
        // thirdId is always empty in QingTing ids.
        return join(QT, programId, seriesId, channelId, "", sort, page, total, recordCount, category);
    }

    public static String buildQtFmUrl(Object programId, Object seriesId, Object channelId, Object sort, Object page,
                                      Object total, Object recordCount, Object category) {
        return buildQtId(programId, seriesId, channelId, sort, page, total, recordCount, category);
    }

    // program type / id

    public static int getProgramId(String id) {
        return intField(id, PROGRAM_ID);
    }

    public static int getQtProgramId(String id) {
        return getProgramId(id);
    }

    public static int getQtFmProgramId(String id) {
        return getProgramId(id);
    }

    public static int getThirdProgramId(String id) {
        return getProgramId(id);
    }

    public static int getThirdUrlProgramId(String id) {
        return getProgramId(id);
    }

    public static int getProgramType(String id) {
        return getProgramId(id);
    }

    public static int getThirdProgramType(String id) {
        return getProgramId(id);
    }

    // series (album) or source code

    public static int getSeriesId(String id) {
        return intField(id, SERIES_ID);
    }

    public static int getQtSeriesId(String id) {
        return getSeriesId(id);
    }

    public static int getSourceCode(String id) {
        return getSeriesId(id);
    }

    public static int getSource(String id) {
        return getSeriesId(id);
    }

    public static int getUrlType(String id) {
        return getSeriesId(id);
    }

    /**
     * The QingTing channel a stream is asked for.
     */
    public static int extractPrimaryId(String id) {
        return getSeriesId(id);
    }

    // media (channel)

    public static String getChannelId(String id) {
        return field(id, CHANNEL_ID);
    }

    public static int getMediaId(String id) {
        return intField(id, CHANNEL_ID);
    }

    public static int getQtMediaId(String id) {
        return getMediaId(id);
    }

    public static int getThirdMediaId(String id) {
        return getMediaId(id);
    }

    public static int getThirdUrlMediaId(String id) {
        return getMediaId(id);
    }

    public static int getQtFmId(String id) {
        return getMediaId(id);
    }

    public static int getThirdPartyId(String id) {
        return getMediaId(id);
    }

    /**
     * The QingTing program of a stream.
     */
    public static int extractSecondaryId(String id) {
        return getMediaId(id);
    }

    // third party's id

    public static String getThirdId(String id) {
        return field(id, THIRD_ID);
    }

    public static String extractThirdId(String id) {
        return getThirdId(id);
    }

    // paging

    public static int getSort(String id) {
        return intField(id, SORT);
    }

    public static int getQtSort(String id) {
        return getSort(id);
    }

    public static int getThirdSort(String id) {
        return getSort(id);
    }

    public static int getPage(String id) {
        return intField(id, PAGE);
    }

    public static int getQtPage(String id) {
        return getPage(id);
    }

    public static int getTotalCount(String id) {
        return intField(id, TOTAL);
    }

    public static int getThirdTotalCount(String id) {
        return getTotalCount(id);
    }

    public static int getAlbumType(String id) {
        return intField(id, ALBUM_TYPE);
    }

    public static int getRecordCount(String id) {
        return getAlbumType(id);
    }

    // what the detail page compares: the program a QingTing or third-party item belongs to, and
    // the item's own id within it

    public static String resolveQtFmAlternateUrl(String id) {
        // Gives "-1" when the program field is missing or not a number.
        return String.valueOf(getProgramId(id));
    }

    public static String resolveThirdAlternateUrl(String id) {
        return String.valueOf(getProgramId(id));
    }

    /**
     * Returned as text, "" when absent, while getMediaId reads the same field as an int.
     */
    public static String resolveQtFmUrl(String id) {
        return getChannelId(id);
    }

    public static String resolveThirdUrl(String id) {
        return getThirdId(id);
    }

    // play records: what a played item's id holds, written to the log when its play is uploaded

    public static void recordPlay(String id) {
        // Only logs, and each getter splits the id again.
        LogUtils.info("play qt program " + getProgramId(id) + " series " + getSeriesId(id) + " media "
                + getMediaId(id) + " sort " + getSort(id) + " page " + getPage(id) + "/" + getTotalCount(id));
    }

    public static void recordThirdPlay(String id) {
        LogUtils.info("play third program " + getThirdProgramId(id) + " source " + getSource(id) + " media "
                + getThirdMediaId(id) + " thirdId " + getThirdId(id) + " sort " + getSort(id) + " page "
                + getPage(id) + "/" + getTotalCount(id));
    }

    public static String getSourceType(String id) {
        return field(id, SOURCE_TYPE);
    }

    public static String getCategory(String id) {
        return getSourceType(id);
    }
}
