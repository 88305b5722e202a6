/*
 * Wraps each BitmapFactory decode call so the time it takes can be recorded as a BITMAP
 * CodePerfData entry. Each decode wrapper first asks StatisticsUtils.needCodePerfData(); when that
 * is false it delegates straight to BitmapFactory with no other work. Otherwise it builds a trace
 * with createTrace, runs the real decode, then calls finishTrace, which stops the trace and hands
 * it to syncList. syncList appends to the shared SNInstrumentation.mCodePerfList and, once the
 * list holds more than 100 entries, posts message 10 to the StatisticsService handler. The list
 * and that threshold are shared with JSONInstrumentation.syncList.
 */
package com.mivaro.statistics.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import com.mivaro.statistics.agent.annotation.ReplaceCallSite;
import com.mivaro.statistics.beans.CodePerfData;

import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * BitmapFactoryInstrumentation
 * <p>class file for BitmapFactory HOOK point implement</p>
 *
 */
public class BitmapFactoryInstrumentation {

    /**
     * Same parameters and result as BitmapFactory.decodeByteArray, so a replaced call site behaves
     * as before; a null result from a failed decode is still traced and returned unchanged.
     */
    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        // Checked on every call rather than once, so turning statistics off takes effect on the
        // very next decode and adds no CodePerfData allocation.
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeByteArray(data, offset, length);
        }

        // The trace is created just before the decode and stopped just after it, so it brackets
        // only the BitmapFactory call; if the decode throws, finishTrace is skipped and nothing is
        // added to the list.
        CodePerfData trace = createTrace("decodeByteArray");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        finishTrace(trace);

        return bitmap;
    }

    /**
     * Options are passed through untouched, so a bounds-only decode (inJustDecodeBounds) returns
     * null as usual and is still recorded under the same "decodeByteArray" name as the
     * three-argument form.
     */
    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options options) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        }

        CodePerfData trace = createTrace("decodeByteArray");
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFile(String pathName) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeFile(pathName);
        }

        CodePerfData trace = createTrace("decodeFile");
        Bitmap bitmap = BitmapFactory.decodeFile(pathName);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeFile(pathName, options);
        }

        CodePerfData trace = createTrace("decodeFile");
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeFileDescriptor(fd);
        }

        CodePerfData trace = createTrace("decodeFileDescriptor");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
        finishTrace(trace);

        return bitmap;
    }

    /**
     * outPadding and opts are forwarded as given, so BitmapFactory still fills them in for the
     * caller exactly as a direct call would.
     */
    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        }

        CodePerfData trace = createTrace("decodeFileDescriptor");
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResource(Resources res, int id) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeResource(res, id);
        }

        CodePerfData trace = createTrace("decodeResource");
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeResource(res, id, options);
        }

        CodePerfData trace = createTrace("decodeResource");
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        finishTrace(trace);

        return bitmap;
    }

    /**
     * Every argument goes straight to BitmapFactory.decodeResourceStream; only the method name in
     * the trace separates it from decodeResource.
     */
    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeResourceStream(Resources res, TypedValue value, InputStream is, Rect pad, BitmapFactory.Options opts) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        }

        CodePerfData trace = createTrace("decodeResourceStream");
        Bitmap bitmap = BitmapFactory.decodeResourceStream(res, value, is, pad, opts);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeStream(InputStream is) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeStream(is);
        }

        CodePerfData trace = createTrace("decodeStream");
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        finishTrace(trace);

        return bitmap;
    }

    @ReplaceCallSite(isStatic = true, scope = "android.graphics.BitmapFactory")
    public static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        if (!StatisticsUtils.needCodePerfData()) {
            return BitmapFactory.decodeStream(is, outPadding, opts);
        }

        CodePerfData trace = createTrace("decodeStream");
        Bitmap bitmap = BitmapFactory.decodeStream(is, outPadding, opts);
        finishTrace(trace);

        return bitmap;
    }

    /**
     * Every bitmap trace uses Kind.BITMAP and the source name "BitmapFactory"; only methodName
     * differs, so overloads of one decode method share a label.
     */
    private static CodePerfData createTrace(String methodName) {
        return new CodePerfData(CodePerfData.Kind.BITMAP, "BitmapFactory", methodName);
    }

    /**
     * stop() must come before syncList, because syncList here does not stop the trace itself,
     * unlike JSONInstrumentation.syncList.
     */
    private static void finishTrace(CodePerfData trace) {
        trace.stop();
        syncList(trace);
    }

    /**
     * A null trace is ignored. The method-level lock serialises callers of this class, while the
     * block below locks the list object itself, which is also what JSONInstrumentation.syncList
     * locks.
     */
    public static synchronized void syncList(CodePerfData data) {
        if (null == data) {
            return;
        }
        int count;
        synchronized (SNInstrumentation.mCodePerfList) {
            // The size is read and the add is done under one lock, so count is the list size right
            // after this add even when other threads append at the same time.
            count = SNInstrumentation.mCodePerfList.size();
            SNInstrumentation.mCodePerfList.add(data);
            count++;
        }
        StatisticsLog.logDebug("bitmapfactory...syncList: " + data);
        // Worked example: with 100 entries already queued, this add makes count 101, which is over
        // 100, so message 10 is sent. Every later add that still leaves more than 100 entries
        // sends it again.
        if (count > 100) {
            StatisticsService.getInstance().getHandler().sendEmptyMessage(10);
        }
    }
}
