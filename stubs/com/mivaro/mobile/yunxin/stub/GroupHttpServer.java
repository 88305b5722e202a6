/*
 * Stand-in for the group host (YunxinEnvConfig's yxgroup-web "group/*.do" URLs, the group QR codes,
 * the group coupons and the coupon SMS code) over HTTP on 127.0.0.1. It works on the groups the chat
 * socket stand-in holds (ChatSocketServer.addGroup: members; the first member owns the group) and the
 * user of each request's sessionId (ChatSocketServer.userOfSession). It keeps what is posted: the
 * group's name, image, notice, welcome, introduction and talk ban, each member's nickname in the
 * group, do-not-disturb, role and talk ban; a quit or a removal takes the member out of the socket
 * group, a join through a QR code it issued puts the user in. A member's user name is the one the run
 * gives it (member(...).put("userName", ...)). Coupons are the activities given to
 * a group (addCoupon); a take counts down what is left. Replies are {"body": "<json text>"} with
 * returnCode "Y", or "N" with a returnMsg (and errorCode where the callers read one). The switch of all
 * group functions is on unless set off (setGroupSwitch). Every request is
 * kept (requests()); other paths answer 404.
 */
package com.mivaro.mobile.yunxin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GroupHttpServer {

    /** Largest group a QR join may fill. */
    public static final int MAX_MEMBERS = 500;

    private final HttpServer server;
    private final ChatSocketServer socket;
    private final Map<String, Map<String, String>> groupInfo = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> memberInfo = new ConcurrentHashMap<>();
    private final Map<String, String> qrCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> coupons = new ConcurrentHashMap<>();
    private final Map<String, Integer> couponsLeft = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();
    private volatile boolean groupSwitch = true;

    public GroupHttpServer(ChatSocketServer socket) throws IOException {
        this.socket = socket;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                route(ex);
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each request as "METHOD path?query". */
    public List<String> requests() {
        return requests;
    }

    /** The parameters of each request, with "path" added. */
    public List<Map<String, String>> posts() {
        return posts;
    }

    /** A coupon activity the group's shop hands out, with how many are left. */
    public void addCoupon(String groupId, String activityId, String name, String value, int count) throws JSONException {
        coupons.put(activityId, new JSONObject().put("activityId", activityId).put("activityName", name)
                .put("activitySecretKey", "k-" + activityId).put("couponType", "1").put("couponValue", value)
                .put("couponRuleName", name).put("appCode", "SNYG").put("couponState", "0").put("groupId", groupId));
        couponsLeft.put(activityId, count);
    }

    /** The host's switch of all group functions (on unless set off). */
    public void setGroupSwitch(boolean on) {
        groupSwitch = on;
    }

    /** A new QR code of the group, as a member asks for it (queryGroupQR.do) to share it. */
    public String qrCode(String groupId) {
        String code = "GROUPQR:" + UUID.randomUUID();
        qrCodes.put(code, groupId);
        return code;
    }

    /** What the host holds for a group ("groupName", "groupNote", ...). */
    public Map<String, String> group(String groupId) {
        ChatSocketServer.Group group = socket.group(groupId);
        if (group == null) {
            return null;
        }
        return groupInfo.computeIfAbsent(groupId, id -> {
            Map<String, String> info = new ConcurrentHashMap<>();
            info.put("groupName", group.name);
            info.put("groupImage", "");
            info.put("groupNote", "");
            info.put("groupWelcome", "");
            info.put("groupIntro", "");
            info.put("isForbiddenTalk", "0");
            return info;
        });
    }

    /** What the host holds for a member of a group ("userName", "nickName", "userRole", ...); no user name until given. */
    public Map<String, String> member(String groupId, String userId) {
        ChatSocketServer.Group group = socket.group(groupId);
        return memberInfo.computeIfAbsent(groupId + "/" + userId, key -> {
            Map<String, String> info = new ConcurrentHashMap<>();
            info.put("userName", "");
            info.put("nickName", userId);
            info.put("userRole", group != null && !group.members.isEmpty() && group.members.get(0).equals(userId) ? "2" : "0");
            info.put("isForbiddenTalk", "0");
            info.put("disturb", "0");
            info.put("appCode", "SNYG");
            return info;
        });
    }

    public void close() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] data = ex.getRequestBody().readAllBytes();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> p = params(query);
        p.putAll(params(new String(data, StandardCharsets.UTF_8)));
        p.put("path", path);
        posts.add(p);
        String name = path.substring(path.lastIndexOf('/') + 1);
        if ("getSmsCode.do".equals(name)) {
            send(ex, 200, new JSONObject().put("errcode", "1001"));
            return;
        }
        if ("getGroupSwitch.do".equals(name)) {
            reply(ex, ok().put("switches", new JSONObject().put("Switch_AllGroupFunc", groupSwitch ? "Y" : "N").toString()));
            return;
        }
        String user = socket.userOfSession(p.getOrDefault("sessionId", ""));
        if (user == null) {
            reply(ex, fail("登录已失效"));
            return;
        }
        String groupId = p.getOrDefault("groupId", "");
        ChatSocketServer.Group group = socket.group(groupId);
        if ("validGroupQR.do".equals(name)) {
            verifyQr(ex, user, p.getOrDefault("groupQR", ""));
            return;
        }
        if ("queryCouponDetail.do".equals(name)) {
            JSONObject coupon = coupons.get(p.getOrDefault("activityId", ""));
            if (coupon == null) {
                reply(ex, fail("活动不存在"));
                return;
            }
            String left = String.valueOf(couponsLeft.get(coupon.getString("activityId")));
            reply(ex, ok().put("actDetail", new JSONObject().put("remainAmt", left).put("remainCount", left)
                    .put("actCount", left).put("dayRemainCount", "1")));
            return;
        }
        if (group == null) {
            reply(ex, fail("群不存在").put("errorCode", "107"));
            return;
        }
        if ("joinGroup.do".equals(name)) {
            join(ex, user, group);
            return;
        }
        if (!group.members.contains(user)) {
            reply(ex, fail("您已不在该群中"));
            return;
        }
        Map<String, String> info = group(groupId);
        Map<String, String> me = member(groupId, user);
        boolean manager = !"0".equals(me.get("userRole"));
        switch (name) {
            case "queryGroupInfo.do":
                reply(ex, ok().put("groupInfo", groupJson(group).toString())
                        .put("userProperty", new JSONObject().put("nickname", me.get("nickName")).put("disturb", me.get("disturb")).toString())
                        .put("memberList", members(group).toString()));
                break;
            case "queryGroupMembers.do":
                reply(ex, ok().put("version", String.valueOf(group.members.size())).put("groupMemberNum", String.valueOf(group.members.size()))
                        .put("memberList", members(group).toString()));
                break;
            case "updateGroupMemberUserInfo.do":
                String other = p.getOrDefault("userId", "");
                if (!group.members.contains(other)) {
                    reply(ex, fail("不是群成员"));
                } else {
                    reply(ex, ok().put("userName", member(groupId, other).get("userName")).put("userImage", "").put("nickName", member(groupId, other).get("nickName")));
                }
                break;
            case "modifyUserNickNameInGroup.do":
                me.put("nickName", p.getOrDefault("nickname", user));
                reply(ex, ok());
                break;
            case "modifyGroupDisturb.do":
                me.put("disturb", p.getOrDefault("disturb", "0"));
                reply(ex, ok());
                break;
            case "modifyGroupNote.do":
                // kept as the notice the members read: its text, who published it and when
                String note = p.get("groupNote") == null ? null : new JSONObject().put("noteContent", p.get("groupNote"))
                        .put("userId", user).put("userAppCode", p.getOrDefault("sessionAppCode", ""))
                        .put("publishTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())).toString();
                changeByManager(ex, manager, info, "groupNote", note);
                break;
            case "modifyGroupWelcome.do":
                changeByManager(ex, manager, info, "groupWelcome", p.get("groupWelcome"));
                break;
            case "modifyGroupIntroduce.do":
                changeByManager(ex, manager, info, "groupIntro", p.get("groupIntro"));
                break;
            case "modifyGroupName.do":
                changeByManager(ex, manager, info, "groupName", p.get("groupName"));
                break;
            case "modifyGroupImage.do":
                changeByManager(ex, manager, info, "groupImage", p.get("groupImage"));
                break;
            case "forbiddenTalkGroup.do":
                changeByManager(ex, manager, info, "isForbiddenTalk", p.get("isForbiddenTalk"));
                break;
            case "forbiddenTalkUser.do":
                String banned = memberId(p);
                if (!group.members.contains(banned)) {
                    reply(ex, fail("不是群成员"));
                } else {
                    changeByManager(ex, manager, member(groupId, banned), "isForbiddenTalk", p.get("isForbiddenTalk"));
                }
                break;
            case "quitGroupByAdmin.do":
                String removed = memberId(p);
                if (!manager || removed.equals(user) || !group.members.contains(removed)) {
                    reply(ex, fail("无权限"));
                } else {
                    group.members.remove(removed);
                    reply(ex, ok());
                }
                break;
            case "quitGroup.do":
                group.members.remove(user);
                reply(ex, ok());
                break;
            case "openGroup.do":
                reply(ex, ok().put("groupId", groupId));
                break;
            case "queryGroupQR.do":
                reply(ex, ok().put("groupQR", qrCode(groupId)).put("groupQRText", "扫一扫二维码，加入" + info.get("groupName")));
                break;
            case "queryCouponListByGroup.do":
                JSONArray list = new JSONArray();
                for (JSONObject coupon : coupons.values()) {
                    if (groupId.equals(coupon.optString("groupId"))) {
                        list.put(coupon);
                    }
                }
                reply(ex, ok().put("actInfoList", list));
                break;
            case "receiveCouponChallenge.do":
                String activityId = p.getOrDefault("activityId", "");
                JSONObject coupon = coupons.get(activityId);
                if (coupon == null || !coupon.optString("activitySecretKey").equals(p.get("activitySecretKey"))) {
                    reply(ex, fail("活动不存在").put("errorCode", "1"));
                    break;
                }
                int left = couponsLeft.merge(activityId, -1, Integer::sum);
                if (left < 0) {
                    couponsLeft.put(activityId, 0);
                    reply(ex, fail("券已领完").put("errorCode", "5"));
                } else {
                    reply(ex, ok().put("errorCode", "0").put("ticket", activityId + "-" + user));
                }
                break;
            case "sendCouponRecord.do":
                reply(ex, ok());
                break;
            default:
                send(ex, 404, new JSONObject().put("code", "404").put("path", path));
        }
    }

    private void verifyQr(HttpExchange ex, String user, String code) throws IOException, JSONException {
        String groupId = qrCodes.get(code);
        ChatSocketServer.Group group = groupId == null ? null : socket.group(groupId);
        if (group == null) {
            reply(ex, fail("该二维码已失效").put("errorCode", "100"));
            return;
        }
        Map<String, String> info = group(groupId);
        JSONObject entity = ok().put("isInGroup", group.members.contains(user)).put("channel", "2")
                .put("group", new JSONObject().put("groupId", groupId).put("groupName", info.get("groupName"))
                        .put("groupImage", info.get("groupImage")).put("groupIntro", info.get("groupIntro"))
                        .put("groupMemberNum", String.valueOf(group.members.size())))
                .put("addConditions", new JSONArray());
        if (group.members.contains(user)) {
            entity.put("conversation", conversation(group, user));
        }
        reply(ex, entity);
    }

    private void join(HttpExchange ex, String user, ChatSocketServer.Group group) throws IOException, JSONException {
        if (group.members.contains(user)) {
            reply(ex, fail("您已在该群中").put("errorCode", "105"));
        } else if (group.members.size() >= MAX_MEMBERS) {
            reply(ex, fail("群人数已满").put("errorCode", "104"));
        } else {
            group.members.add(user);
            reply(ex, new JSONObject().put("errorCode", "0").put("conversation", conversation(group, user))
                    .put("groupWelcome", group(group.id).get("groupWelcome")));
        }
    }

    private void changeByManager(HttpExchange ex, boolean manager, Map<String, String> target, String key, String value)
            throws IOException, JSONException {
        if (!manager) {
            reply(ex, fail("只有群主或管理员可以修改"));
        } else if (value == null) {
            reply(ex, fail("参数错误"));
        } else {
            target.put(key, value);
            reply(ex, ok());
        }
    }

    private static String memberId(Map<String, String> p) {
        String member = p.getOrDefault("groupMemberId", "");
        return member.contains("@") ? member.substring(0, member.indexOf('@')) : member;
    }

    private JSONObject groupJson(ChatSocketServer.Group group) throws JSONException {
        Map<String, String> info = group(group.id);
        JSONObject json = new JSONObject().put("groupId", group.id).put("memberNum", group.members.size());
        for (Map.Entry<String, String> entry : info.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    private JSONArray members(ChatSocketServer.Group group) throws JSONException {
        JSONArray list = new JSONArray();
        for (String userId : group.members) {
            Map<String, String> m = member(group.id, userId);
            list.put(new JSONObject().put("userId", userId).put("userName", m.get("userName")).put("nickName", m.get("nickName"))
                    .put("userImage", "").put("userRole", m.get("userRole")).put("isForbiddenTalk", m.get("isForbiddenTalk"))
                    .put("userState", "0").put("groupId", group.id).put("appCode", m.get("appCode")));
        }
        return list;
    }

    private JSONObject conversation(ChatSocketServer.Group group, String user) throws JSONException {
        Map<String, String> info = group(group.id);
        return new JSONObject()
                .put("conversationId", "G" + group.id)
                .put("sessionName", info.get("groupName"))
                .put("sessionImage", info.get("groupImage"))
                .put("sessionUserNum", String.valueOf(group.members.size()))
                .put("currentMessageSeq", String.valueOf(group.seq))
                .put("userReadSeq", String.valueOf(group.seq))
                .put("groupNote", info.get("groupNote"))
                .put("sessionProperty", new JSONObject().put("isDismiss", "0").put("isQuit", "0")
                        .put("isForbiddenTalk", info.get("isForbiddenTalk"))
                        .put("minViewSeq", String.valueOf(group.seq)).put("maxViewSeq", String.valueOf(group.seq)).put("role", member(group.id, user).get("userRole")));
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("returnCode", "Y");
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("returnCode", "N").put("returnMsg", msg);
    }

    private static void reply(HttpExchange ex, JSONObject body) throws IOException, JSONException {
        send(ex, 200, new JSONObject().put("body", body.toString()));
    }

    private static Map<String, String> params(String text) {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
