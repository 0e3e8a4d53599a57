package com.soltelor.milemex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's backend logic (MileMexAppInterface/servlet/Service): the 21 methods the
 * app calls, each computed from the request and from the state kept here (members, verify codes,
 * collections, visits, cars and medals with their progress, task states), seeded from seed.json.
 * Every answer is the envelope the response classes parse: errorCode 0 with errorMsg on success,
 * another code and the reason otherwise. Not shipped with the app (test source root).
 */
public class Backend {
    static final int OK = 0, BAD_PARAM = 1, NOT_FOUND = 2, REFUSED = 3, BAD_SIGN = 9001;

    final JsonObject seed;
    private final Map<Long, JsonObject> routes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<Long, Set<Long>> collects = new HashMap<>();
    /** one visit per member and route: routeVisitMemberId, relationRouteId, memberId, addTime */
    private final List<JsonObject> visits = new ArrayList<>();
    /** owned cars: memberCarId, memberId, carModelId, isUsing, addTime */
    private final List<JsonObject> memberCars = new ArrayList<>();
    /** owned medals: memberMedalId, memberId, medalModelId, addTime */
    private final List<JsonObject> memberMedals = new ArrayList<>();
    /** "memberId:taskId" to memberTaskId, memberTaskStatus */
    private final Map<String, JsonObject> memberTasks = new HashMap<>();
    /** "memberId:routeId" to taskFlag */
    private final Map<String, Integer> taskFlags = new HashMap<>();
    private final Random random = new Random();
    private long nextId = 1000;

    public Backend() {
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json: " + e, e);
        }
        for (JsonElement route : seed.getAsJsonArray("routes")) {
            routes.put(route.getAsJsonObject().get("routeId").getAsLong(), route.getAsJsonObject());
        }
        for (JsonElement member : seed.getAsJsonArray("members")) {
            long memberId = member.getAsJsonObject().get("memberId").getAsLong();
            members.put(memberId, member.getAsJsonObject().deepCopy());
            updateProgress(memberId);
        }
    }

    /** Runs one method with its params (all strings, as the app's JSONObject sends them). */
    public synchronized JsonObject call(String method, JsonObject params) {
        switch (method) {
            case "versionUpdate": return versionUpdate(params);
            case "login": return login(params);
            case "verifyCode": return verifyCode(params);
            case "modifyMemberInfo": return modifyMemberInfo(params);
            case "yzLogin": return yzLogin(params);
            case "yzInitToken": return yzInitToken(params);
            case "yzItemOnsaleGet": return yzItemOnsaleGet(params);
            case "queryAllCommunityActivityList": return communityActivities();
            case "queryRouteSubjectList": return routeSubjects(params);
            case "appRecommend": return appRecommend(params);
            case "appSearch": return appSearch(params);
            case "queryMultiRouteList": return multiRouteList(params);
            case "queryRouteDetail": return routeDetail(params);
            case "queryRouteScenicPackage": return routeScenicPackage(params);
            case "publishRouteCollect": return publishRouteCollect(params);
            case "queryRouteVisitedMemberList": return routeVisitedMembers(params);
            case "noticeRouteVisited": return noticeRouteVisited(params);
            case "NoticeRouteTask": return noticeRouteTask(params);
            case "taskMemberExecute": return taskMemberExecute(params);
            case "queryMemberInfos": return memberInfos(params);
            case "changeMyCar": return changeMyCar(params);
            default: return error(BAD_PARAM, "未知的方法: " + method);
        }
    }

    // ---------------------------------------------------------------- session / app

    private JsonObject versionUpdate(JsonObject p) {
        JsonObject version = seed.getAsJsonObject("version").deepCopy();
        String current = str(p, "currentVersion");
        if (current.isEmpty()) return error(BAD_PARAM, "缺少当前版本号");
        String latest = version.get("version").getAsString();
        String min = version.remove("minVersion").getAsString();
        // 1 no update, 2 optional update, 3 forced update
        version.addProperty("updateTag", compareVersions(current, latest) >= 0 ? "1"
                : compareVersions(current, min) < 0 ? "3" : "2");
        JsonObject answer = ok("版本检查成功");
        answer.add("versionControl", version);
        return answer;
    }

    private JsonObject login(JsonObject p) {
        String mdn = str(p, "mdn"), uuid = str(p, "uuid");
        if (mdn.isEmpty() && uuid.isEmpty()) return error(BAD_PARAM, "缺少设备号");
        if (!mdn.isEmpty() && !mdn.matches("\\d{11}")) return error(BAD_PARAM, "手机号格式错误");
        JsonObject member = null;
        for (JsonObject m : members.values()) {
            if (mdn.isEmpty() ? m.get("flag").getAsInt() == 0 && uuid.equals(m.get("uuid").getAsString())
                    : mdn.equals(m.get("mobilePhone").getAsString())) {
                member = m;
            }
        }
        if (member == null) member = newMember(mdn, uuid);
        member.addProperty("uuid", uuid);
        String location = str(p, "location");

        JsonObject answer = ok("登录成功");
        long memberId = member.get("memberId").getAsLong();
        answer.add("member", memberJson(memberId));
        answer.add("currrentCar", carJson(memberId, carInUse(memberId)));
        answer.add("cityListInfo", seed.get("cities"));
        answer.add("cycleListInfo", seed.get("cycles"));
        answer.add("routeTypeListInfo", seed.get("routeTypes"));
        answer.add("arealistInfo", seed.get("areas"));
        answer.addProperty("broadcast", seed.get("broadcast").getAsString());
        List<JsonObject> recommended = recommendedRoutes();
        JsonObject tr = recommended.get(0);
        for (JsonObject route : recommended) {
            if (route.get("routeLocation").getAsString().equals(location)) { tr = route; break; }
        }
        answer.add("tr", routeListItem(tr));
        answer.add("recommendTouristRouteList", routeList(recommended.subList(0, Math.min(5, recommended.size()))));
        answer.add("routeBannerList", seed.get("banners"));
        answer.add("routeSubjectlist", page(activeSubjects(), 1, 10));
        // a phone member without a nickname is sent to the nickname screen with the plate choices
        boolean needsAlias = member.get("flag").getAsInt() == 1 && member.get("alias").getAsString().isEmpty();
        answer.addProperty("carPlateResList", needsAlias ? seed.get("carPlates").getAsString() : null);
        answer.add("credentials", null);
        return answer;
    }

    private JsonObject newMember(String mdn, String uuid) {
        long memberId = ++nextId;
        JsonObject member = new JsonObject();
        member.addProperty("memberId", memberId);
        member.addProperty("flag", mdn.isEmpty() ? 0 : 1);
        member.addProperty("alias", "");
        member.addProperty("mobilePhone", mdn);
        member.addProperty("icon", seed.get("defaultIcon").getAsString());
        member.addProperty("uuid", uuid);
        member.addProperty("oilMass", seed.get("defaultOilMass").getAsInt());
        members.put(memberId, member);
        updateProgress(memberId);
        return member;
    }

    private JsonObject verifyCode(JsonObject p) {
        String mobile = str(p, "mobileNum");
        if (!mobile.matches("1\\d{10}")) return error(BAD_PARAM, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("StubServer: verify code for " + mobile + " is " + code);
        JsonObject answer = ok("验证码已发送");
        answer.addProperty("mobileNum", mobile);
        answer.addProperty("verifyCode", code);
        return answer;
    }

    private JsonObject modifyMemberInfo(JsonObject p) {
        JsonObject member = members.get(num(p, "memberId"));
        if (member == null) return error(NOT_FOUND, "用户不存在");
        if (!"1".equals(str(p, "operType"))) return error(BAD_PARAM, "不支持的修改类型");
        String alias = str(p, "alias").trim();
        if (alias.isEmpty()) return error(BAD_PARAM, "昵称不能为空");
        member.addProperty("alias", alias);
        return ok("修改成功");
    }

    private JsonObject yzLogin(JsonObject p) {
        long memberId = num(p, "memberId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        JsonObject answer = ok("成功");
        answer.addProperty("access_token", md5("yz-access-" + memberId));
        answer.addProperty("shop_access_token", md5("yz-shop-" + memberId));
        answer.addProperty("cookie_key", "open_cookie_" + memberId);
        answer.addProperty("cookie_value", md5("yz-cookie-" + memberId));
        return answer;
    }

    private JsonObject yzInitToken(JsonObject p) {
        JsonObject answer = ok("成功");
        String guest = md5("yz-guest-" + (++nextId));
        answer.addProperty("access_token", guest);
        answer.addProperty("shop_access_token", md5("yz-shop-" + guest));
        return answer;
    }

    private JsonObject yzItemOnsaleGet(JsonObject p) {
        int pageNo = Math.max(1, (int) num(p, "pageNo"));
        JsonObject answer = ok("成功");
        answer.add("items", page(list(seed.getAsJsonArray("shop")), pageNo, size(p, "pageNum", 5)));
        answer.addProperty("pageNo", pageNo);
        return answer;
    }

    private JsonObject communityActivities() {
        JsonArray active = new JsonArray();
        for (JsonObject activity : list(seed.getAsJsonArray("communityActivities"))) {
            if ("1".equals(activity.get("activityState").getAsString())) active.add(activity);
        }
        JsonObject answer = ok(active.size() == 0 ? "暂无活动" : "成功");
        answer.add("communityActivityList", active);
        return answer;
    }

    // ---------------------------------------------------------------- home / search / lists

    private JsonObject routeSubjects(JsonObject p) {
        JsonArray subjects = page(activeSubjects(), Math.max(1, (int) num(p, "requestPage")), size(p, "capacityPage", 10));
        JsonObject answer = ok(subjects.size() == 0 ? "没有更多专题了" : "成功");
        answer.add("routeSubjectlistInfo", subjects);
        return answer;
    }

    private JsonObject appRecommend(JsonObject p) {
        JsonArray routeList = routeList(pageOf(recommendedRoutes(), Math.max(1, (int) num(p, "requestPage")), size(p, "capacityPage", 5)));
        JsonObject answer = ok(routeList.size() == 0 ? "没有更多路线了" : "成功");
        answer.add("touristRouteInfo", routeList);
        answer.add("routeBannerInfo", seed.get("banners"));
        return answer;
    }

    /** mainType 1 filtered list, 2 random pick (isRandom 2), 3 routes of an area. */
    private JsonObject appSearch(JsonObject p) {
        String mode = str(p, "mainType");
        String keyWords = str(p, "keyWords").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject route : routes.values()) {
            if ("3".equals(mode)) {
                if (!matches(route, "areaCode", str(p, "areaCode"))) continue;
            } else if (!matches(route, "routeType", str(p, "routeType")) || !matches(route, "routeLocation", str(p, "location"))
                    || !matches(route, "routeCycle", str(p, "cycle"))) {
                continue;
            }
            if (!keyWords.isEmpty() && !(route.get("routeName").getAsString() + route.get("routeDesc").getAsString()
                    + route.get("routeTypeContent").getAsString()).contains(keyWords)) {
                continue;
            }
            found.add(route);
        }
        int capacity = size(p, "capacityPage", 10);
        List<JsonObject> shown;
        if ("2".equals(str(p, "isRandom"))) {
            Collections.shuffle(found, random);
            shown = found.subList(0, Math.min(capacity, found.size()));
        } else {
            shown = pageOf(found, Math.max(1, (int) num(p, "requestPage")), capacity);
        }
        JsonObject answer = ok(shown.isEmpty() ? "没有找到相关路线" : "成功");
        answer.add("touristRouteInfo", routeList(shown));
        return answer;
    }

    private JsonObject multiRouteList(JsonObject p) {
        List<JsonObject> found = new ArrayList<>();
        for (String id : str(p, "relationRouteIds").split("[,|]")) {
            JsonObject route = id.trim().matches("\\d+") ? routes.get(Long.parseLong(id.trim())) : null;
            if (route != null) found.add(route);
        }
        JsonObject answer = ok(found.isEmpty() ? "没有找到相关路线" : "成功");
        answer.add("touristRouteList", routeList(found));
        return answer;
    }

    // ---------------------------------------------------------------- route detail, collection, tasks

    /** One superset object per route that the A-route, B-route and map-route parsers all read. */
    private JsonObject routeDetail(JsonObject p) {
        long routeId = num(p, "routeId"), memberId = num(p, "memberId");
        JsonObject route = routes.get(routeId);
        if (route == null) return error(NOT_FOUND, "路线不存在");
        JsonObject detail = route.deepCopy();
        detail.remove("areaCode");
        detail.remove("scenicPackageList");
        for (String list : new String[]{"scenicScreenList", "routeNodeList", "valuableScenicList", "tripPlanList", "taskModelList"}) {
            if (!detail.has(list)) detail.add(list, new JsonArray());
        }
        addCounts(detail, routeId);
        int collected = collects.getOrDefault(memberId, Collections.emptySet()).contains(routeId) ? 1 : 0;
        detail.addProperty("isCollect", collected);
        Integer taskFlag = taskFlags.get(memberId + ":" + routeId);
        detail.addProperty("taskFlag", taskFlag == null ? 0 : taskFlag);
        int finished = 0, executed = 0;
        for (JsonElement element : detail.getAsJsonArray("taskModelList")) {
            JsonObject task = element.getAsJsonObject();
            JsonObject state = memberTasks.get(memberId + ":" + task.get("taskId").getAsLong());
            int status = state == null ? -1 : state.get("memberTaskStatus").getAsInt();
            task.addProperty("memberTaskId", state == null ? 0 : state.get("memberTaskId").getAsLong());
            task.addProperty("memberId", memberId);
            task.addProperty("memberTaskStatus", status);
            if (status == 1) finished++;
            if (status >= 0) executed++;
        }
        detail.addProperty("taskCount", detail.getAsJsonArray("taskModelList").size());
        detail.addProperty("finishedTaskCount", finished);
        detail.addProperty("exectedTaskCount", executed);
        JsonObject answer = ok("成功");
        answer.add("touristRouteInfo", detail);
        answer.addProperty("isCollect", collected);
        JsonElement weather = seed.getAsJsonObject("weather").get(route.get("routeLocation").getAsString());
        answer.addProperty("weatherInfo", weather == null ? "" : weather.getAsString());
        return answer;
    }

    private JsonObject routeScenicPackage(JsonObject p) {
        JsonObject route = routes.get(num(p, "routeId"));
        if (route == null) return error(NOT_FOUND, "路线不存在");
        JsonObject answer = ok("成功");
        answer.add("scenicPackageList", route.has("scenicPackageList") ? route.get("scenicPackageList") : new JsonArray());
        return answer;
    }

    /** type 0 collects, 1 cancels; both may be repeated. */
    private JsonObject publishRouteCollect(JsonObject p) {
        long memberId = num(p, "memberId"), routeId = num(p, "routeId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        if (!routes.containsKey(routeId)) return error(NOT_FOUND, "路线不存在");
        Set<Long> collected = collects.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
        String type = str(p, "type");
        if ("0".equals(type)) collected.add(routeId);
        else if ("1".equals(type)) collected.remove(routeId);
        else return error(BAD_PARAM, "不支持的收藏类型");
        updateProgress(memberId);
        return ok("0".equals(type) ? "收藏成功" : "已取消收藏");
    }

    private JsonObject routeVisitedMembers(JsonObject p) {
        long routeId = num(p, "routeId");
        if (!routes.containsKey(routeId)) return error(NOT_FOUND, "路线不存在");
        List<JsonObject> routeVisits = new ArrayList<>();
        for (JsonObject visit : visits) {
            if (visit.get("relationRouteId").getAsLong() == routeId) routeVisits.add(visit);
        }
        routeVisits.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject visit : routeVisits.subList(0, Math.min(seed.get("visitorCount").getAsInt(), routeVisits.size()))) {
            JsonObject item = visit.deepCopy();
            item.add("member", memberJson(visit.get("memberId").getAsLong()));
            list.add(item);
        }
        JsonObject answer = ok(list.size() == 0 ? "还没有人走过这条路线" : "成功");
        answer.add("routeVisitedMemberList", list);
        return answer;
    }

    private JsonObject noticeRouteVisited(JsonObject p) {
        long memberId = num(p, "memberId"), routeId = num(p, "routeId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        if (!routes.containsKey(routeId)) return error(NOT_FOUND, "路线不存在");
        JsonObject visit = null;
        for (JsonObject v : visits) {
            if (v.get("memberId").getAsLong() == memberId && v.get("relationRouteId").getAsLong() == routeId) visit = v;
        }
        if (visit == null) {
            visit = new JsonObject();
            visit.addProperty("routeVisitMemberId", ++nextId);
            visit.addProperty("relationRouteId", routeId);
            visit.addProperty("memberId", memberId);
            visits.add(visit);
        }
        visit.addProperty("addTime", System.currentTimeMillis());
        updateProgress(memberId);
        return ok("已记录");
    }

    /** flag 0 switches the member's tasks on the route on, 1 off. */
    private JsonObject noticeRouteTask(JsonObject p) {
        long memberId = num(p, "memberId"), routeId = num(p, "routeId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        if (!routes.containsKey(routeId)) return error(NOT_FOUND, "路线不存在");
        String flag = str(p, "flag");
        if (!"0".equals(flag) && !"1".equals(flag)) return error(BAD_PARAM, "不支持的任务开关");
        taskFlags.put(memberId + ":" + routeId, "0".equals(flag) ? 1 : 0);
        return ok("成功");
    }

    /** state 0 started, 1 completed. */
    private JsonObject taskMemberExecute(JsonObject p) {
        long memberId = num(p, "memberId"), taskId = num(p, "taskId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        JsonObject route = routes.get(num(p, "routeId"));
        boolean known = false;
        if (route != null && route.has("taskModelList")) {
            for (JsonElement task : route.getAsJsonArray("taskModelList")) {
                known |= task.getAsJsonObject().get("taskId").getAsLong() == taskId;
            }
        }
        if (!known) return error(NOT_FOUND, "任务不存在");
        String state = str(p, "state");
        if (!"0".equals(state) && !"1".equals(state)) return error(BAD_PARAM, "不支持的任务状态");
        JsonObject memberTask = memberTasks.computeIfAbsent(memberId + ":" + taskId, k -> {
            JsonObject created = new JsonObject();
            created.addProperty("memberTaskId", ++nextId);
            return created;
        });
        memberTask.addProperty("memberTaskStatus", Integer.parseInt(state));
        updateProgress(memberId);
        return ok("1".equals(state) ? "任务完成" : "任务开始");
    }

    /** subInter 1 cars, 2 medals, 3 collected routes; memberInfo carries the counts. */
    private JsonObject memberInfos(JsonObject p) {
        long memberId = num(p, "memberId");
        if (!members.containsKey(memberId)) return error(NOT_FOUND, "用户不存在");
        JsonObject answer = ok("成功");
        answer.add("memberInfo", memberJson(memberId));
        switch (str(p, "subInter")) {
            case "1":
                JsonArray cars = new JsonArray();
                for (JsonObject car : list(seed.getAsJsonArray("cars"))) cars.add(carJson(memberId, car));
                answer.add("memberCarList", cars);
                return answer;
            case "2":
                JsonArray medals = new JsonArray();
                for (JsonObject medal : list(seed.getAsJsonArray("medals"))) medals.add(medalJson(memberId, medal));
                answer.add("memberMedalList", medals);
                answer.addProperty("totalSize", medals.size());
                return answer;
            case "3":
                List<JsonObject> collected = new ArrayList<>();
                for (long routeId : collects.getOrDefault(memberId, Collections.emptySet())) collected.add(routes.get(routeId));
                Collections.reverse(collected);
                answer.add("memberRouteList", routeList(collected));
                return answer;
            default:
                return error(BAD_PARAM, "不支持的查询类型");
        }
    }

    private JsonObject changeMyCar(JsonObject p) {
        long memberId = num(p, "memberId"), memberCarId = num(p, "memberCarId");
        JsonObject chosen = null;
        for (JsonObject row : memberCars) {
            if (row.get("memberId").getAsLong() == memberId && row.get("memberCarId").getAsLong() == memberCarId) chosen = row;
        }
        if (chosen == null) return error(REFUSED, "这辆车还没有解锁");
        for (JsonObject row : memberCars) {
            if (row.get("memberId").getAsLong() == memberId) row.addProperty("isUsing", row == chosen ? "1" : "2");
        }
        return ok("换车成功");
    }

    /** The OSS upload callback: sets the member's icon to the uploaded object's key. */
    public synchronized JsonObject ossCallback(Map<String, String> form) {
        String memberNo = form.getOrDefault("memberNo", "");
        JsonObject member = memberNo.matches("\\d+") ? members.get(Long.parseLong(memberNo)) : null;
        String icon = form.getOrDefault("imgPaths", "");
        if (member == null) return error(NOT_FOUND, "用户不存在");
        if (icon.isEmpty()) return error(BAD_PARAM, "缺少头像路径");
        member.addProperty("icon", icon);
        JsonObject answer = ok("头像更新成功");
        answer.addProperty("memberId", memberNo);
        answer.addProperty("iconpath", icon);
        return answer;
    }

    // ---------------------------------------------------------------- member progress

    private int visitedRoutes(long memberId) {
        int count = 0;
        for (JsonObject visit : visits) if (visit.get("memberId").getAsLong() == memberId) count++;
        return count;
    }

    private int finishedTasks(long memberId) {
        int count = 0;
        for (Map.Entry<String, JsonObject> task : memberTasks.entrySet()) {
            if (task.getKey().startsWith(memberId + ":") && task.getValue().get("memberTaskStatus").getAsInt() == 1) count++;
        }
        return count;
    }

    private float carPace(long memberId, JsonObject car) {
        int needed = car.get("unlockVisits").getAsInt();
        return needed <= 0 ? 1f : Math.min(1f, visitedRoutes(memberId) / (float) needed);
    }

    private float medalPace(long memberId, JsonObject medal) {
        String rule = medal.get("rule").getAsString();
        int done = "visit".equals(rule) ? visitedRoutes(memberId) : "task".equals(rule) ? finishedTasks(memberId)
                : collects.getOrDefault(memberId, Collections.emptySet()).size();
        return Math.min(1f, done / (float) medal.get("upperLimit").getAsInt());
    }

    /** Hands out every car and medal whose progress reached 1; the first car is put in use. */
    private void updateProgress(long memberId) {
        for (JsonObject car : list(seed.getAsJsonArray("cars"))) {
            if (carPace(memberId, car) >= 1f && ownedRow(memberCars, memberId, "carModelId", car.get("carModelId").getAsInt()) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("memberCarId", ++nextId);
                row.addProperty("memberId", memberId);
                row.addProperty("carModelId", car.get("carModelId").getAsInt());
                row.addProperty("isUsing", carInUse(memberId) == null ? "1" : "2");
                row.addProperty("addTime", System.currentTimeMillis());
                memberCars.add(row);
            }
        }
        for (JsonObject medal : list(seed.getAsJsonArray("medals"))) {
            if (medalPace(memberId, medal) >= 1f && ownedRow(memberMedals, memberId, "medalModelId", medal.get("medalModelId").getAsInt()) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("memberMedalId", ++nextId);
                row.addProperty("memberId", memberId);
                row.addProperty("medalModelId", medal.get("medalModelId").getAsInt());
                row.addProperty("addTime", System.currentTimeMillis());
                memberMedals.add(row);
            }
        }
    }

    private static JsonObject ownedRow(List<JsonObject> rows, long memberId, String key, int modelId) {
        for (JsonObject row : rows) {
            if (row.get("memberId").getAsLong() == memberId && row.get(key).getAsInt() == modelId) return row;
        }
        return null;
    }

    private JsonObject carInUse(long memberId) {
        for (JsonObject row : memberCars) {
            if (row.get("memberId").getAsLong() == memberId && "1".equals(row.get("isUsing").getAsString())) {
                return model("cars", "carModelId", row.get("carModelId").getAsInt());
            }
        }
        return null;
    }

    private JsonObject model(String list, String key, int id) {
        for (JsonObject item : list(seed.getAsJsonArray(list))) {
            if (item.get(key).getAsInt() == id) return item;
        }
        return null;
    }

    private JsonObject memberJson(long memberId) {
        JsonObject member = members.get(memberId).deepCopy();
        member.addProperty("isMailAuthentication", 0);
        member.addProperty("isRealNameAuthentication", 0);
        member.addProperty("memberCarSize", count(memberCars, memberId));
        member.addProperty("memberMedalSize", count(memberMedals, memberId));
        member.addProperty("memberCollectListSize", collects.getOrDefault(memberId, Collections.emptySet()).size());
        member.addProperty("score", visitedRoutes(memberId) * seed.get("scorePerVisit").getAsInt()
                + finishedTasks(memberId) * seed.get("scorePerTask").getAsInt());
        return member;
    }

    private static int count(List<JsonObject> rows, long memberId) {
        int count = 0;
        for (JsonObject row : rows) if (row.get("memberId").getAsLong() == memberId) count++;
        return count;
    }

    private JsonObject carJson(long memberId, JsonObject car) {
        if (car == null) return null;
        JsonObject json = carModelJson(car);
        JsonObject row = ownedRow(memberCars, memberId, "carModelId", car.get("carModelId").getAsInt());
        json.addProperty("memberIdExt", memberId);
        json.addProperty("memberCarModelIdExt", car.get("carModelId").getAsInt());
        json.addProperty("memberCarIdExt", row == null ? 0 : row.get("memberCarId").getAsLong());
        json.addProperty("isUsingExt", row == null ? "2" : row.get("isUsing").getAsString());
        json.addProperty("addTime", row == null ? 0 : row.get("addTime").getAsLong());
        json.addProperty("paceExt", carPace(memberId, car));
        JsonObject last = model("cars", "carModelId", car.get("lastLevel").getAsInt());
        if (last != null) json.add("lastLevelCarModel", carModelJson(last));
        return json;
    }

    private static JsonObject carModelJson(JsonObject car) {
        JsonObject json = car.deepCopy();
        json.remove("unlockVisits");
        json.remove("lastLevel");
        return json;
    }

    private JsonObject medalJson(long memberId, JsonObject medal) {
        JsonObject json = medalModelJson(medal);
        JsonObject row = ownedRow(memberMedals, memberId, "medalModelId", medal.get("medalModelId").getAsInt());
        json.addProperty("memberIdExt", memberId);
        json.addProperty("memberMedalModelIdExt", medal.get("medalModelId").getAsInt());
        json.addProperty("memberMedalIdExt", row == null ? 0 : row.get("memberMedalId").getAsLong());
        json.addProperty("addTime", row == null ? 0 : row.get("addTime").getAsLong());
        json.addProperty("paceExt", medalPace(memberId, medal));
        JsonObject last = model("medals", "medalModelId", medal.get("lastLevel").getAsInt());
        if (last != null) json.add("lastLevelMedalModel", medalModelJson(last));
        return json;
    }

    private static JsonObject medalModelJson(JsonObject medal) {
        JsonObject json = medal.deepCopy();
        json.remove("rule");
        json.remove("lastLevel");
        return json;
    }

    // ---------------------------------------------------------------- routes

    private void addCounts(JsonObject route, long routeId) {
        int collectCount = 0, visitCount = 0;
        for (Set<Long> collected : collects.values()) if (collected.contains(routeId)) collectCount++;
        for (JsonObject visit : visits) if (visit.get("relationRouteId").getAsLong() == routeId) visitCount++;
        route.addProperty("collectCount", collectCount);
        route.addProperty("visitCount", visitCount);
    }

    private List<JsonObject> recommendedRoutes() {
        List<JsonObject> sorted = new ArrayList<>(routes.values());
        sorted.sort((a, b) -> b.get("recommondDegree").getAsInt() - a.get("recommondDegree").getAsInt());
        return sorted;
    }

    private List<JsonObject> activeSubjects() {
        List<JsonObject> active = new ArrayList<>();
        for (JsonObject subject : list(seed.getAsJsonArray("subjects"))) {
            if ("1".equals(subject.get("subjectState").getAsString())) active.add(subject);
        }
        active.sort((a, b) -> a.get("subjectOrder").getAsInt() - b.get("subjectOrder").getAsInt());
        return active;
    }

    /** A route as the lists show it: only the Route keys, with live counts. */
    private JsonObject routeListItem(JsonObject route) {
        JsonObject item = new JsonObject();
        for (JsonElement key : seed.getAsJsonArray("routeListKeys")) {
            if (route.has(key.getAsString())) item.add(key.getAsString(), route.get(key.getAsString()));
        }
        addCounts(item, route.get("routeId").getAsLong());
        return item;
    }

    private JsonArray routeList(List<JsonObject> routeList) {
        JsonArray array = new JsonArray();
        for (JsonObject route : routeList) array.add(routeListItem(route));
        return array;
    }

    private static boolean matches(JsonObject route, String key, String wanted) {
        return wanted.isEmpty() || wanted.equals(route.get(key).getAsString());
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject ok(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", OK);
        answer.addProperty("errorMsg", message);
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", code);
        answer.addProperty("errorMsg", message);
        return answer;
    }

    static String str(JsonObject params, String key) {
        JsonElement value = params.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long num(JsonObject params, String key) {
        String value = str(params, key).trim();
        return value.matches("-?\\d+") ? Long.parseLong(value) : 0;
    }

    private static int size(JsonObject params, String key, int fallback) {
        int value = (int) num(params, key);
        return value > 0 ? value : fallback;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) list.add(element.getAsJsonObject());
        return list;
    }

    private static <T> List<T> pageOf(List<T> all, int page, int capacity) {
        int from = Math.min(all.size(), (page - 1) * capacity);
        return all.subList(from, Math.min(all.size(), from + capacity));
    }

    private static JsonArray page(List<JsonObject> all, int page, int capacity) {
        JsonArray array = new JsonArray();
        for (JsonObject item : pageOf(all, page, capacity)) array.add(item);
        return array;
    }

    /** Compares dotted version numbers part by part, e.g. 4.10.0 is newer than 4.2.2. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = part(x, i) - part(y, i);
            if (diff != 0) return diff;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    /** Upper-case hex MD5, as common/ClientUtil.signMsg makes it. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
