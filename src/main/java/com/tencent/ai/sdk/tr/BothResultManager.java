/*
 * Picks one speech recognition result when an online and an offline recognizer both answer, and
 * keeps per-session bookkeeping for those results. init reads two confidence thresholds and two
 * domain lists, one for offline and one for cloud, from a config file under the resource
 * directory. matchBoth and checkSemanticBetter test the "service" field of a result's JSON against
 * those lists, and chooseBetter falls back to comparing the results' confidence fields. A cache of
 * results keyed by session id and a list of pending string keys are kept alongside, each guarded
 * by its own monitor, and the one shared instance comes from getInstance.
 */
package com.tencent.ai.sdk.tr;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.utils.CfgParser;
import com.tencent.ai.sdk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BothResultManager {

    /**
     * Holds one recognition result: online tells the selection methods which recognizer it came
     * from, confidence drives chooseBetter, and resultJson is parsed for the "service" field and
     * the semantic confidence.
     */
    public static class RecoResult {
        public boolean online;
        public boolean isFinal;
        public int errorCode;
        public String message;
        public int sessionId;
        public int type;
        public String resultJson;
        public double confidence;
        public String text;
        public int mode;

        public RecoResult() {
            online = false;
            errorCode = -1;
            message = "";
            isFinal = false;
            sessionId = -1;
            type = 2;
            resultJson = "";
            text = "";
            confidence = 0.0;
            mode = 0;
        }
    }

    /**
     * Defaults, replaced by init when the config parses; maxConfidence is also the bar a result's
     * semantic confidence must reach for an offline domain match.
     */
    private double maxConfidence = 0.7;
    private double minConfidence = 0.3;

    /**
     * Set only after a config was read, so a failed parse leaves the defaults in place and a later
     * init call tries again.
     */
    private boolean initialized = false;

    private static BothResultManager instance;

    private Object lock = new Object();

    public static BothResultManager getInstance() {
        if (instance == null) {
            synchronized (BothResultManager.class) {
                if (instance == null) {
                    instance = new BothResultManager();
                }
            }
        }
        return instance;
    }

    /**
     * One entry per session id; caching a result for an id already present replaces it.
     */
    private final SparseArray<RecoResult> resultCache = new SparseArray<>();

    /**
     * Each entry is a key with a session id appended as text; duplicates are kept as separate
     * entries.
     */
    private final ArrayList<String> pendingKeys = new ArrayList<>();

    public void init(String resDir) {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    CfgParser.TsrConfig conf =
                            CfgParser.parseTsrConfig(resDir + "/tsr_conf.cfg");

                    if (conf != null) {
                        maxConfidence = conf.maxConfidence;
                        minConfidence = conf.minConfidence;

                        synchronized (localDomains) {
                            localDomains.clear();
                            localDomains.addAll(conf.preOffUsedDomains);
                        }

                        synchronized (cloudDomains) {
                            cloudDomains.clear();
                            cloudDomains.addAll(conf.preOnUsedDomains);
                        }

                        initialized = true;
                    }
                }
            }
        }
    }

    /**
     * Domains accepted from the offline recognizer, and only together with high semantic
     * confidence.
     */
    private final ArrayList<String> localDomains = new ArrayList<>();

    /**
     * Domains for which the online result is accepted without a confidence check.
     */
    private final ArrayList<String> cloudDomains = new ArrayList<>();

    /**
     * Returns the higher-confidence result only when it is at least maxConfidence and the lower
     * one is not above it; every other case returns the online one. With defaults 0.7 and 0.3:
     * online 0.5 vs offline 0.9 gives offline; 0.8 vs 0.9 gives online because both exceed 0.7;
     * 0.5 vs 0.6 gives online because the higher is under 0.7; 0.2 vs 0.25 also gives online.
     */
    public RecoResult chooseBetter(RecoResult resultA,
                                          RecoResult resultB) {

        RecoResult onlineResult;
        RecoResult minConfidenceResult;
        RecoResult maxConfidenceResult;
        

        // If neither result is online, resultB stands in as the online one; if both are, resultA
        // does.
        onlineResult = resultA.online ? resultA : resultB;
        // On equal confidence resultB counts as the higher one.
        maxConfidenceResult = resultA.confidence > resultB.confidence ? resultA : resultB;
        minConfidenceResult = (maxConfidenceResult == resultA) ? resultB : resultA;
        
        if (minConfidenceResult.confidence > maxConfidence) {
            //select online
            LogUtils.d("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&both data > max_confidence, choise online data");
            maxConfidenceResult = onlineResult;
            
        } else if (maxConfidenceResult.confidence < minConfidence) {
            //select online
            LogUtils.d("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&both data < min_confidence, choice cloud data");
            maxConfidenceResult = onlineResult;
            
        } else if (maxConfidenceResult.confidence < maxConfidence) {
            //select online
            LogUtils.d("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&& both data < " +
                           "max_confidence, no check semantic...， choice cloud data");
            maxConfidenceResult = onlineResult;
            
        } else {
            //选上 confidence 大的...
            LogUtils.d("TsrBothManager", "BothCheckDatasProcessor::onCheckBetterData()&&max data > max_confidence, choice maxData");
        }

        return maxConfidenceResult;
    }

    public RecoResult pass(RecoResult onlineResult) {
        return null;
    }

    /**
     * Accepts a single result on its own: an offline one whose service is a local domain and whose
     * semantic confidence reaches maxConfidence, or an online one whose service is a cloud domain.
     * Anything else, or any exception, gives null.
     */
    public RecoResult checkSemanticBetter(RecoResult result){
        try {
            boolean appendResult = false;

            String service = getService(result.resultJson);
            LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 领域， " + service);

            //当前是本地 && 识别出来的领域是支持本地
            if (!result.online && isDomainMatched(service, result.resultJson)) {
                appendResult = true;
            }
            // 当前是在线 && 识别出来的领域是支持在线
            if (result.online && isCloudDomain(service)) {
                appendResult = true;
            }
            if (appendResult) {
                return result;
            }
        } catch (Exception e) {
            LogUtils.e("TsrBothManager", "onCheckSemanticBetterData", e);
        }
        return null;
    }

    /**
     * Priority: the online result if its service is a cloud domain, else the offline result if it
     * passes the local-domain and semantic-confidence test, else chooseBetter on the top-level
     * confidence values. Null comes back only if an exception is thrown.
     */
    public RecoResult matchBoth(RecoResult resultA, RecoResult resultB) {

        try {
            RecoResult onlineResult;
            RecoResult offlineResult;
            RecoResult betterResult = null;

            onlineResult = resultA.online ? resultA : resultB;
            // The offline result is just the other argument; its online flag is not checked again.
            offlineResult = (onlineResult == resultA) ? resultB : resultA;

            String onlineService = getService(onlineResult.resultJson);

            if (onlineResult != null && onlineResult.resultJson != null
                    && isCloudDomain(onlineService)) {
                LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 云端匹配domain成功， " + onlineService);
                betterResult = onlineResult;
            }else {
                String offlineService = getService(offlineResult.resultJson);
                if (offlineResult != null && offlineResult.resultJson != null
                        && isDomainMatched(offlineService, offlineResult.resultJson)) {
                    LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 本地匹配domain成功， " + offlineService);
                    betterResult = offlineResult;
                }else {
                    betterResult = chooseBetter(resultA, resultB);
                    if(betterResult!=null){
                        LogUtils.d("BOTH_ANAL", "（语义）混合返回结果, 根据可信度做匹配， online = "
                                + betterResult.online + ":" + "可信度 = " + betterResult.confidence);
                    }
                }
            }

            return betterResult;
        } catch (Exception e) {
            LogUtils.e("TsrBothManager", "onCheckSemanticBetterData", e);
        }
        return null;
    }

    /**
     * Returns the "service" string, or an empty string when the JSON is null, unparsable or lacks
     * that key.
     */
    private String getService(String resultJson) {
        String onlineDomain = "";
        try {
            JSONObject jResult = new JSONObject(resultJson);
            onlineDomain = jResult.optString("service");
        } catch (Exception e) {
        }
        return onlineDomain;
    }

    private boolean isDomainMatched(String domain,String resultJson) {
        boolean isMatched = false;

        if (hasHighConfidence(resultJson)) {
            synchronized (localDomains) {
                isMatched = localDomains.contains(domain);
            }
        }
        return isMatched;
    }

    /**
     * Reads semantic.confidence: a missing semantic object or unparsable JSON leaves 0.0 and a
     * missing confidence key gives NaN, both failing the test. A value of exactly 0.7 passes with
     * the default threshold.
     */
    private boolean hasHighConfidence(String resultJson) {
        double confidence = 0.0f;
        try {
            JSONObject jResult = new JSONObject(resultJson);
            JSONObject jSem = jResult.optJSONObject("semantic");
            if (jSem != null) {
                confidence = jSem.optDouble("confidence");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return confidence>=maxConfidence;
    }

    private boolean isCloudDomain(String domain) {
        synchronized (cloudDomains) {
            return cloudDomains.contains(domain);
        }
    }

    /**
     * A null result is ignored.
     */
    public void cacheResult(RecoResult result) {
        if (result != null) {
            synchronized (resultCache) {
                resultCache.remove(result.sessionId);
                resultCache.put(result.sessionId, result);
            }
        }
    }

    /**
     * Wakeup lookups see only entries whose resultJson is empty, other lookups only entries with
     * non-empty JSON; a mismatch or a missing entry returns null. The entry stays cached either
     * way.
     */
    public RecoResult getCachedResult(int mSessionId,boolean isWakeup) {
        synchronized (resultCache) {
            RecoResult cachedResult = resultCache.get(mSessionId);
            if (!isWakeup && cachedResult!=null&&TextUtils.isEmpty(cachedResult.resultJson)) {
                return null;
            } else if (isWakeup && cachedResult!=null&&!TextUtils.isEmpty(cachedResult.resultJson)) {
                return null;
            }
            return cachedResult;
        }
    }

    public void removeCachedResult(int sessionId) {
        synchronized (resultCache) {
            resultCache.remove(sessionId);
        }
    }

    /**
     * Key and id are joined by string concatenation, so the same pair must be passed to
     * consumePending or removePending to match.
     */
    public void addPending(String key,int mRecoSessionId) {
        synchronized (pendingKeys) {
            pendingKeys.add(key + mRecoSessionId);
        }
    }

    /**
     * Removes one matching entry and reports whether there was one, so a pair added twice needs
     * two consumes before this returns false.
     */
    public boolean consumePending(String key,int mRecoSessionId) {
        synchronized (pendingKeys) {
            boolean pending = pendingKeys.contains(key + mRecoSessionId);
            if (pending) {
                // Re-entering the pendingKeys monitor is allowed because Java monitors are
                // reentrant, so the check and the removal happen under one hold.
                removePending(key,mRecoSessionId);
            }
            return pending;
        }
    }

    public void removePending(String key,int mRecoSessionId) {
        synchronized (pendingKeys) {
            pendingKeys.remove(key + mRecoSessionId);
        }
    }
}
