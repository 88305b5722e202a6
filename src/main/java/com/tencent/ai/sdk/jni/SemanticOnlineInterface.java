/*
 * Wraps the online semantic native calls. The class loads no library of its own and checks
 * CommonInterface's load result, so every public method returns 10000 when the core library failed
 * to load. Otherwise each method forwards its arguments straight to native code without catching
 * exceptions. cmd identifies the online semantic result, error, cancel and grammar-upload
 * commands.
 */
package com.tencent.ai.sdk.jni;

import android.support.annotation.NonNull;

import com.tencent.ai.sdk.tr.SemanticConst;

public class SemanticOnlineInterface {

    /**
     * True for these fourteen SemanticConst codes; the offline result and error codes are matched
     * by SemanticOfflineInterface.cmd instead.
     */
    public static boolean cmd(int cmd) {
        return cmd == SemanticConst.AISDK_CMD_SEMANTIC_RESULT
                || cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT
                || cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT
                || cmd == SemanticConst.AISDK_CMD_SEMANTIC_ERROR
                || cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_ERROR
                || cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_ERROR
                || cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC
                || cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR
                || cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_RESULT
                || cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_ERROR
                || cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_CANCELED
                || cmd == SemanticConst.AISDK_CMD_SEMANTIC_CANCELED
                || cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_CANCELED
                || cmd == SemanticConst.AISDK_CMD_RESOUCES_CANCELED;
    }

    private native int aisdkOnlineText2Semantic(String text, String session_id, int is_upload);

    private native int aisdkOnlineText2SemanticEx(String text, String session_id, int is_upload, String user_data, AISDKExtContent[] ext);

    private native int aisdkComplexSemantic2Semantic(String text, String session_id, int is_upload);

    private native int aisdkReqMusic(String session_id, String text);

    private native int aisdkReqFM(String session_id, String text, int count);

    private native int aisdkCancelText2Semantic();

    private native int aisdkCancelSemanticByUserData(String user_data);

    private native int aisdkCancelSemanticByType(int sem_type);

    private native int aisdkUploadSemanticGrammar(String grammar_data, String name);

    /**
     * The third argument is passed to the native is_upload parameter.
     */
    public int text2Semantic(@NonNull String text, String session, int id) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkOnlineText2Semantic(text, session, id);
    }

    /**
     * sessionId goes to is_upload and extra to user_data, the same kind of value that
     * cancelByUserData passes to native code.
     */
    public int text2SemanticEx(String content, String session, int sessionId, String extra, AISDKExtContent[] buffers) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkOnlineText2SemanticEx(content, session, sessionId, extra, buffers);
    }

    public int complexSemantic2Semantic(String json, String session, int id) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkComplexSemantic2Semantic(json, session, id);
    }

    /**
     * musicInfo goes to the native session_id and session to text, so arguments must be passed in
     * that order.
     */
    public int reqMusic(String musicInfo, String session) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkReqMusic(musicInfo, session);
    }

    /**
     * text goes to the native session_id, session to text, and id to count.
     */
    public int reqFM(String text, String session, int id) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkReqFM(text, session, id);
    }

    /**
     * Calls the native text-to-semantic cancel; cancelByUserData and cancelByType narrow it by
     * user data or semantic type.
     */
    public int cancel() {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkCancelText2Semantic();
    }

    public int cancelByUserData(String userData) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkCancelSemanticByUserData(userData);
    }

    /**
     * id is passed as the native sem_type.
     */
    public int cancelByType(int id) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkCancelSemanticByType(id);
    }

    /**
     * json goes to grammar_data and id to name.
     */
    public int uploadSemanticGrammar(String json, String id) {
        if (!CommonInterface.isLoadSuccess()) {
            return 10000;
        }
        return aisdkUploadSemanticGrammar(json, id);
    }

}
