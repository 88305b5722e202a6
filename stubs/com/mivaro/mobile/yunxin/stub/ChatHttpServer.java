/*
 * Stand-in for the chat sign-in host (YunxinEnvConfig's chatTimelyYunXin...Url: customer identity,
 * refresh, logout) over HTTP on 127.0.0.1. Customer identity issues a session for the user it is
 * asked for and hands it to the chat socket stand-in, so that user's socket connect (0006) is
 * accepted; refresh issues a new session for a refresh token it gave out; logout ends the user's
 * session. The user's group conversation list (by session), the group conversation and group member
 * queries answer from the groups the socket stand-in holds (a conversation with the asking member's role and the group's specialUsers when given, and a member
 * query with each member's nickname and role, as the group host keeps them, setGroupHost; without one the first
 * member owns the group); the channel info query from the channels it was given (addChannel). The general push pull answers the pushes it was given (publishPush). Files posted to the upload
 * addresses are kept and served back under /files/. A subscription's info and a user's unfollow of it
 * (feed/unfollow.htm, kept: unfollowed()) answer from the subscriptions it was given (addSubscription). The CRM
 * order list (rest/app/order/list.do) answers a customer's orders (addOrder), newest added first, ten a page,
 * narrowed by fuzzyQuery (order id or product name); the running-chat check (mobile/getCustChatInfo.do) answers no
 * chat and the channel's navigation entries (addNavItem). The push catalog (catalog/v1/getDir.do) answers the user's
 * night-disturb setting once it is given (setNightDisturb). Every request is kept (requests()); other paths answer 404.
 * A contact's info (CustomerRelative/getRoomCustInfo.do, the point chat) answers the user it was given (addUser) whose
 * id the client sent encrypted with the host's RSA key (publicKey(): the config's key, chatTimelySessionAuthUrl).
 */
package com.mivaro.mobile.yunxin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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

public final class ChatHttpServer {

    private final HttpServer server;
    private final ChatSocketServer socket;
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String> sessionUsers = new ConcurrentHashMap<>();
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private java.security.KeyPair key;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<JSONObject> pushes = new CopyOnWriteArrayList<>();
    private final Map<String, JSONObject> channels = new ConcurrentHashMap<>();
    private final Map<String, String> pushSwitches = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> navItems = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
    private final java.util.Set<String> unfollowed = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private volatile GroupHttpServer groupHost;
    private volatile JSONObject nightDisturb;

    public ChatHttpServer(ChatSocketServer socket) throws IOException {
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

    /** A customer-service channel the host knows (name and logo). */
    public void addChannel(String channelId, String name, String logo) throws JSONException {
        channels.put(channelId, new JSONObject().put("channelId", channelId).put("channelName", name)
                .put("channelLogo", logo).put("direct", "1").put("companyType", "1"));
    }

    /** A channel of the given company type ("0" self-run, "1" C-store, "2" supplier). */
    public void addChannel(String channelId, String name, String logo, String companyType) throws JSONException {
        addChannel(channelId, name, logo);
        channels.get(channelId).put("companyType", companyType);
    }

    /** An entry of a channel's navigation card (getCustChatInfo.do's navList): the channel it leads to and its routing. */
    public void addNavItem(String channelId, String toChannelId, String name, String navModel, String navOpenSelect) throws JSONException {
        navItems.computeIfAbsent(channelId, k -> new CopyOnWriteArrayList<>()).add(new JSONObject().put("b", toChannelId)
                .put("c", name).put("d", "").put("navIsDis", "0").put("navModel", navModel)
                .put("navOpenSelect", navOpenSelect).put("navServerCode", "").put("logo", ""));
    }

    /** A user the host knows (a contact the point chat can ask for), with its nickname. */
    public void addUser(String userId, String nickName) {
        users.put(userId, nickName);
    }

    /** The host's RSA public key as the client holds it: the modulus in Base64 (the exponent is 65537). */
    public String publicKey() throws java.security.GeneralSecurityException {
        return java.util.Base64.getEncoder().encodeToString(
                ((java.security.interfaces.RSAPublicKey) key().getPublic()).getModulus().toByteArray());
    }

    /** The host's key pair, made when first asked for. */
    private synchronized java.security.KeyPair key() throws java.security.GeneralSecurityException {
        if (key == null) {
            key = java.security.KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        return key;
    }

    /** A general push the host publishes (old format: category, title, details); pulled by every device. */
    public void publishPush(String id, String category, String title, String details) throws JSONException {
        pushes.add(new JSONObject()
                .put("head", new JSONObject().put("id", id).put("biz", "0020")
                        .put("date", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(new java.util.Date())))
                .put("body", new JSONObject().put("category", category).put("silent", 0)
                        .put("content", new JSONObject().put("title", title).put("details", details).put("display", "1"))));
    }

    /** A subscription (feed category) the host offers, under its parent category. */
    public void addSubscription(String code, int categoryType, String name, String parentCode, String parentName) throws JSONException {
        subscriptions.put(code + "/" + categoryType, new JSONObject().put("categoryCode", code).put("categoryType", categoryType)
                .put("name", name).put("categoryDesc", "").put("headImage", "").put("id", code)
                .put("parent", new JSONObject().put("categoryCode", parentCode).put("categoryType", categoryType)
                        .put("name", parentName).put("isLeafNode", 0).put("id", parentCode)));
    }

    /** An order of a customer (one item, in the given status) for the CRM order list. */
    public void addOrder(String custNum, String orderId, String totalAmount, String orderTime, String orderStatus, String prodName,
                         String price, String quantity, String vendorCode) throws JSONException {
        orders.computeIfAbsent(custNum, k -> new CopyOnWriteArrayList<>()).add(0, new JSONObject()
                .put("orderId", orderId).put("omsOrderId", "oms" + orderId).put("totalAmount", totalAmount)
                .put("orderTime", orderTime).put("orderStatus", orderStatus)
                .put("itemList", new org.json.JSONArray().put(new JSONObject().put("orderType", "自营")
                        .put("itemId", orderId + "-1").put("partNumber", "").put("vendorName", "").put("price", price)
                        .put("prodName", prodName).put("quantity", quantity).put("totalPrice", price)
                        .put("vendorCode", vendorCode).put("productCode", "").put("imgUrl", ""))));
    }

    /** Whether the user unfollowed the subscription (feed/unfollow.htm). */
    public boolean unfollowed(String code, int categoryType, String userCode) {
        return unfollowed.contains(code + "/" + categoryType + "/" + userCode);
    }

    /** The push switch a device last set ("1" on, "0" off), or null. */
    public String pushSwitch(String deviceToken) {
        return pushSwitches.get(deviceToken);
    }

    /** The night-disturb setting (FC0001) the push catalog answers with: status "2" on, "4" off, and its times. */
    public void setNightDisturb(String status, String startTime, String endTime) throws JSONException {
        nightDisturb = new JSONObject().put("status", status).put("startTime", startTime).put("endTime", endTime);
    }

    /** The group host whose member roles the conversations answer with. */
    public void setGroupHost(GroupHttpServer groupHost) {
        this.groupHost = groupHost;
    }

    public void close() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException, JSONException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = ex.getRequestBody().readAllBytes();
        requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        Map<String, String> params = params(query);
        if (body.length > 0 && !path.endsWith("Upload.do") && !path.endsWith("mupload.do")) {
            params.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.endsWith("/auth/customerIdentity.htm")) {
            String userId = params.get("userId");
            if (userId == null || userId.isEmpty()) {
                send(ex, 200, new JSONObject().put("code", "2001"));
                return;
            }
            send(ex, 200, new JSONObject().put("code", "1000").put("data", session(userId)));
        } else if (path.endsWith("/auth/refresh.do")) {
            String userId = params.get("userId");
            String token = params.get("refreshToken");
            if (userId == null || token == null || !token.equals(refreshTokens.get(userId))) {
                send(ex, 200, new JSONObject().put("code", "2004"));
                return;
            }
            send(ex, 200, new JSONObject().put("code", "1000").put("data", session(userId)));
        } else if (path.endsWith("/auth/seatQuit.do") || path.endsWith("/mobiLoginOut.do")) {
            String userId = params.get("userId");
            if (userId != null) {
                refreshTokens.remove(userId);
                socket.removeSession(userId);
            }
            send(ex, 200, new JSONObject().put("code", "1000"));
        } else if (path.endsWith("/contacts/queryUserConversationById.do")) {
            String conversationId = params.getOrDefault("conversationId", "");
            ChatSocketServer.Group group = socket.group(conversationId.startsWith("G") ? conversationId.substring(1) : conversationId);
            JSONObject content = new JSONObject().put("returnCode", group == null ? "N" : "Y");
            if (group != null) {
                content.put("conversation", conversation(group, sessionUsers.get(params.getOrDefault("sessionId", ""))).toString());
            }
            send(ex, 200, new JSONObject().put("body", content.toString()));
        } else if (path.endsWith("/contacts/queryUserConversations.do")) {
            String userId = sessionUsers.get(params.getOrDefault("sessionId", ""));
            org.json.JSONArray list = new org.json.JSONArray();
            for (ChatSocketServer.Group group : socket.groups()) {
                if (userId != null && group.members.contains(userId)) {
                    list.put(conversation(group, userId));
                }
            }
            JSONObject content = new JSONObject().put("returnCode", userId == null ? "N" : "Y");
            if (list.length() > 0) {
                content.put("conversations", list.toString());
            }
            send(ex, 200, new JSONObject().put("body", content.toString()));
        } else if (path.endsWith("/group/queryGroupContacts.do")) {
            // the user's groups (the group contacts page)
            String userId = sessionUsers.get(params.getOrDefault("sessionId", ""));
            org.json.JSONArray groups = new org.json.JSONArray();
            for (ChatSocketServer.Group group : socket.groups()) {
                if (userId != null && group.members.contains(userId)) {
                    groups.put(new JSONObject().put("groupId", group.id).put("groupName", group.name).put("groupImage", ""));
                }
            }
            JSONObject content = new JSONObject().put("returnCode", userId == null ? "N" : "Y").put("groups", groups);
            send(ex, 200, new JSONObject().put("body", content.toString()));
        } else if (path.endsWith("/group/queryGroupMemberInfo.do")) {
            // the asked members ("userId@appCode", several joined by '|'), each with its nickname and role in the group
            ChatSocketServer.Group group = socket.group(params.getOrDefault("groupId", ""));
            org.json.JSONArray members = new org.json.JSONArray();
            for (String member : params.getOrDefault("groupMemberId", "").split("\\|")) {
                String userId = member.contains("@") ? member.substring(0, member.indexOf('@')) : member;
                if (group == null || !group.members.contains(userId)) {
                    continue;
                }
                Map<String, String> info = groupHost == null ? null : groupHost.member(group.id, userId);
                members.put(new JSONObject()
                        .put("userId", userId)
                        .put("appCode", member.contains("@") ? member.substring(member.indexOf('@') + 1) : "")
                        .put("nickName", info == null ? userId : info.get("nickName"))
                        .put("userRole", info != null ? info.get("userRole") : group.members.get(0).equals(userId) ? "2" : "0")
                        .put("userState", "0")
                        .put("isForbiddenTalk", info == null ? "0" : info.get("isForbiddenTalk")));
            }
            JSONObject content = new JSONObject().put("returnCode", members.length() > 0 ? "Y" : "N");
            if (members.length() > 0) {
                content.put("members", members.toString());
            }
            send(ex, 200, new JSONObject().put("body", content.toString()));
        } else if (path.endsWith("/getChannelAndUserInfo.do")) {
            JSONObject channel = channels.get(params.getOrDefault("channelId", ""));
            send(ex, 200, channel == null ? new JSONObject() : new JSONObject().put("channelInfo", channel));
        } else if (path.endsWith("/CustomerRelative/getRoomCustInfo.do")) {
            // a contact's info: secrKey is the user id, encrypted with the public key
            String userId;
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, key().getPrivate());
                userId = new String(cipher.doFinal(java.util.Base64.getMimeDecoder()
                        .decode(params.getOrDefault("secrKey", ""))), StandardCharsets.UTF_8);
            } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
                userId = "";
            }
            String nickName = users.get(userId);
            send(ex, 200, nickName == null ? new JSONObject().put("returnFlag", "N")
                    : new JSONObject().put("returnFlag", "Y").put("body", new JSONObject().put("custNum", userId)
                            .put("custId", nickName).put("mobileNum", "").put("custIcon", "")));
        } else if (path.endsWith("/feed/categoryInfo.htm")) {
            JSONObject subscription = subscriptions.get(params.getOrDefault("categoryCode", "") + "/" + params.getOrDefault("categoryType", ""));
            send(ex, 200, subscription == null ? new JSONObject().put("code", "2001")
                    : new JSONObject().put("code", "1000").put("data", subscription));
        } else if (path.endsWith("/feed/unfollow.htm")) {
            String key = params.getOrDefault("categoryCode", "") + "/" + params.getOrDefault("categoryType", "");
            boolean known = subscriptions.containsKey(key);
            if (known) {
                unfollowed.add(key + "/" + params.getOrDefault("userCode", ""));
            }
            send(ex, 200, new JSONObject().put("code", known ? "1000" : "2001"));
        } else if (path.endsWith("/mobile/getCustChatInfo.do")) {
            // no running chat; the channel's navigation entries
            send(ex, 200, new JSONObject().put("chatId", "").put("navList",
                    new org.json.JSONArray(navItems.getOrDefault(params.getOrDefault("channelId", ""), java.util.Collections.emptyList()))));
        } else if (path.endsWith("/rest/app/order/list.do")) {
            // the customer's orders, ten a page, narrowed by the fuzzy query
            String query1 = params.getOrDefault("fuzzyQuery", "");
            List<JSONObject> found = new java.util.ArrayList<>();
            for (JSONObject order : orders.getOrDefault(params.getOrDefault("custNum", ""), java.util.Collections.emptyList())) {
                if (query1.isEmpty() || order.getString("orderId").contains(query1)
                        || order.getJSONArray("itemList").getJSONObject(0).getString("prodName").contains(query1)) {
                    found.add(order);
                }
            }
            int page;
            try {
                page = Math.max(1, Integer.parseInt(params.getOrDefault("pageNumber", "1")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            int totalPage = Math.max(1, (found.size() + 9) / 10);
            org.json.JSONArray list = new org.json.JSONArray();
            for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
                list.put(found.get(i));
            }
            send(ex, 200, new JSONObject().put("meta", new JSONObject().put("result", "success"))
                    .put("data", new JSONObject().put("appOrderInfoDTO", new JSONObject().put("returnFlag", "Y")
                            .put("currentPageNumber", String.valueOf(page)).put("totalPage", String.valueOf(totalPage))
                            .put("totalRecord", String.valueOf(found.size())).put("appOrderInfoList", list))));
        } else if (path.endsWith("/device/pushSwitch.do")) {
            String token = params.get("deviceToken");
            String value = params.get("pushSwitch");
            if (token == null || value == null || !(value.equals("0") || value.equals("1"))) {
                send(ex, 200, new JSONObject().put("result", "fail"));
                return;
            }
            pushSwitches.put(token, value);
            send(ex, 200, new JSONObject().put("result", "success"));
        } else if (path.endsWith("/catalog/v1/getDir.do") && nightDisturb != null) {
            send(ex, 200, new JSONObject().put("code", "0").put("data", new JSONObject().put("FC0001", nightDisturb)));
        } else if (path.endsWith("/msg/generalPushV2Message.do")) {
            send(ex, 200, new JSONObject().put("getPushV1Msg", new org.json.JSONArray(pushes)));
        } else if (path.endsWith("/file/mupload.do") || path.endsWith("/file/appUpload.do")) {
            String id = UUID.randomUUID().toString();
            files.put(id, body);
            send(ex, 200, new JSONObject().put("result", url() + "/files/" + id));
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            byte[] data = files.get(path.substring(7));
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        } else {
            send(ex, 404, new JSONObject().put("code", "404").put("path", path));
        }
    }

    private JSONObject conversation(ChatSocketServer.Group group, String userId) throws JSONException {
        String role = groupHost != null && userId != null ? groupHost.member(group.id, userId).get("userRole")
                : !group.members.isEmpty() && group.members.get(0).equals(userId) ? "2" : "0";
        org.json.JSONArray specialUsers = new org.json.JSONArray();
        for (Map.Entry<String, String> special : group.specialUsers.entrySet()) {
            specialUsers.put(new JSONObject().put("userId", special.getKey()).put("userRole", special.getValue()).put("appCode", ""));
        }
        return new JSONObject()
                .put("specialUsers", specialUsers.length() == 0 ? null : specialUsers.toString())
                .put("conversationId", "G" + group.id)
                .put("sessionName", group.name)
                .put("sessionUserNum", String.valueOf(group.members.size()))
                .put("currentMessageSeq", String.valueOf(group.seq))
                .put("userReadSeq", "0")
                .put("sessionProperty", new JSONObject().put("isDismiss", "0").put("isQuit", "0")
                        .put("minViewSeq", "1").put("maxViewSeq", String.valueOf(group.seq)).put("role", role));
    }

    private JSONObject session(String userId) throws JSONException {
        String sessionId = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        socket.addSession(userId, sessionId);
        sessionUsers.put(sessionId, userId);
        refreshTokens.put(userId, refreshToken);
        return new JSONObject().put("sessionId", sessionId).put("userId", userId).put("refreshToken", refreshToken);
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
