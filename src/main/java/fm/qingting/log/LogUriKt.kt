package fm.qingting.log

import android.content.ContentResolver
import android.net.Uri
import fm.qingting.common.android.appContext

/**
 * The authority is the app's package name plus a fixed suffix. A non-null featureName adds a
 * second path segment.
 */
fun buildUri(tableName: String, featureName: String?): Uri {
    val builder = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(appContext.packageName + ".fm.qingting.log")
            .appendPath(tableName)
    if (featureName != null) {
        builder.appendPath(featureName)
    }
    return builder.build()
}
