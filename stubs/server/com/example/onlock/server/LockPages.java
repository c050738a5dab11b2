package com.example.onlock.server;

/**
 * 替身：锁具服务器的四个网页（App 的 WebView 用 GET 打开）。页面由当前数据生成，表单用 fetch 调同一服务器的接口。
 * task/applyTask/{uid}、task/applyTaskV2/{uid}/android（拍照：调 window.anzhiyun.cameraMethod()，
 * App 回调 cameraMethod2(文件名, base64)）、order/toOrder/{uid}/{ug_id}、order/confirmOrder。
 */
final class LockPages {
    private LockPages() {
    }

    /** path 为 /azy/app/ 之后的部分；没有这个页面（或用户）时为 null */
    static String page(LockData data, String path) {
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[0].equals("task") && parts[1].equals("applyTask")) {
            LockData.User u = user(data, parts[2]);
            return u == null ? null : applyPage(data, u, false);
        }
        if (parts.length == 4 && parts[0].equals("task") && parts[1].equals("applyTaskV2") && parts[3].equals("android")) {
            LockData.User u = user(data, parts[2]);
            return u == null ? null : applyPage(data, u, true);
        }
        if (parts.length == 4 && parts[0].equals("order") && parts[1].equals("toOrder")) {
            LockData.User u = user(data, parts[2]);
            return u == null || !parts[3].equals(String.valueOf(u.ug_id)) ? null : orderPage(data, u);
        }
        if (parts.length == 2 && parts[0].equals("order") && parts[1].equals("confirmOrder")) {
            return confirmPage(data);
        }
        return null;
    }

    private static LockData.User user(LockData data, String id) {
        try {
            return data.user(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String head(String title, String base) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title>"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>" + esc(title) + "</h3>"
                + "<script>function post(api, body, done){fetch('" + base + "'+api,{method:'POST',"
                + "headers:{'Content-Type':'application/json'},body:JSON.stringify(body)})"
                + ".then(function(r){return r.json();}).then(done);}"
                + "function now(){var d=new Date(),z=function(n){return (n<10?'0':'')+n;};return d.getFullYear()+'-'"
                + "+z(d.getMonth()+1)+'-'+z(d.getDate())+' '+z(d.getHours())+':'+z(d.getMinutes())+':'+z(d.getSeconds());}"
                + "</script>";
    }

    private static String types(LockData data) {
        StringBuilder html = new StringBuilder("<select id=\"type\">");
        for (LockData.TaskType t : data.taskTypes) {
            html.append("<option value=\"").append(t.task_type_id).append("\">").append(esc(t.task_type_name)).append("</option>");
        }
        return html.append("</select>").toString();
    }

    private static String keys(LockData data, LockData.User u) {
        StringBuilder html = new StringBuilder("<select id=\"key\">");
        for (LockData.Key k : data.keys) {
            if (k.user_id == u.user_id) {
                html.append("<option value=\"").append(k.keys_id).append("\">").append(esc(k.keys_name)).append("</option>");
            }
        }
        return html.append("</select>").toString();
    }

    private static String times(LockData data) {
        return "<p>开始 <input id=\"begin\" value=\"" + data.time(0) + "\"> 结束 <input id=\"end\" value=\""
                + data.time(24 * 60) + "\"></p>";
    }

    /** 任务申请：选锁具、钥匙、类型与时间，提交到 task/insertTask */
    private static String applyPage(LockData data, LockData.User u, boolean camera) {
        StringBuilder html = new StringBuilder(head(camera ? "创建任务" : "任务申请", camera ? "../../../" : "../../"));
        html.append("<p>申请人：").append(esc(u.user_name)).append("（").append(esc(u.dp_name)).append("）</p>");
        html.append("<p>任务名 <input id=\"name\"></p><p>类型 ").append(types(data)).append("</p>");
        html.append("<p>钥匙 ").append(keys(data, u)).append("</p>").append(times(data)).append("<p>锁具</p>");
        for (LockData.Lock l : data.locks) {
            html.append("<label><input type=\"checkbox\" name=\"lock\" value=\"").append(esc(l.locks_code)).append("\">")
                    .append(esc(l.locks_name)).append("（").append(l.status()).append("）</label><br>");
        }
        if (camera) {
            html.append("<p><button onclick=\"window.anzhiyun.cameraMethod()\">拍照</button> <span id=\"file\"></span></p>")
                    .append("<img id=\"photo\" style=\"max-width:100%\">")
                    .append("<script>function cameraMethod2(fileName, base64){document.getElementById('file').textContent=fileName;")
                    .append("document.getElementById('photo').src='data:image/jpeg;base64,'+base64.replace(/\\s/g,'');}</script>");
        }
        html.append("<p><button onclick=\"apply()\">提交</button> <span id=\"result\"></span></p><script>function apply(){")
                .append("var codes=[];document.querySelectorAll('input[name=lock]:checked').forEach(function(c){codes.push(c.value);});")
                .append("post('task/insertTask',{task_type_id:+document.getElementById('type').value,")
                .append("task_name:document.getElementById('name').value,task_createtime:now(),task_user_id:")
                .append(u.user_id).append(",task_user_name:'").append(esc(u.user_name))
                .append("',task_keys_id:+document.getElementById('key').value,task_begin1:document.getElementById('begin').value,")
                .append("task_end1:document.getElementById('end').value,task_areaOrlocks:codes.join(','),create_ug_id:")
                .append(u.ug_id).append("},function(r){document.getElementById('result').textContent=")
                .append("r.message==1?'任务申请成功':'任务申请失败';});}</script></body></html>");
        return html.toString();
    }

    /** 区域计划：选一个区域，为其中已编码的锁具申请五防任务 */
    private static String orderPage(LockData data, LockData.User u) {
        StringBuilder html = new StringBuilder(head("区域计划", "../../../"));
        html.append("<p>").append(esc(u.user_name)).append("（").append(esc(u.dp_name)).append("）</p>");
        html.append("<p>任务名 <input id=\"name\"></p><p>类型 ").append(types(data)).append("</p><p>钥匙 ")
                .append(keys(data, u)).append("</p>").append(times(data)).append("<p>区域 <select id=\"area\">");
        for (LockData.Area a : data.areas) {
            for (LockData.Area s : a.second_area) {
                for (LockData.Area t : s.third_area) {
                    StringBuilder codes = new StringBuilder();
                    for (LockData.Lock l : data.locks) {
                        if (!t.area_code.equals("0") && l.area_code.equals(t.area_code) && !l.lockInfo.isEmpty()) {
                            codes.append(codes.length() == 0 ? "" : ",").append(l.locks_code);
                        }
                    }
                    if (codes.length() > 0) {
                        html.append("<option value=\"").append(codes).append("\">").append(esc(t.area_name)).append("</option>");
                    }
                }
            }
        }
        html.append("</select></p><p><button onclick=\"plan()\">提交</button> <span id=\"result\"></span></p><script>")
                .append("function plan(){post('task/insertTask',{task_type_id:+document.getElementById('type').value,")
                .append("task_name:document.getElementById('name').value,task_createtime:now(),task_user_id:")
                .append(u.user_id).append(",task_user_name:'").append(esc(u.user_name))
                .append("',task_keys_id:+document.getElementById('key').value,task_begin1:document.getElementById('begin').value,")
                .append("task_end1:document.getElementById('end').value,task_areaOrlocks:document.getElementById('area').value,")
                .append("create_ug_id:").append(u.ug_id).append("},function(r){document.getElementById('result').textContent=")
                .append("r.message==1?'提交成功':'提交失败';});}</script></body></html>");
        return html.toString();
    }

    /** 确认区域计划：列出待审核的五防任务，逐个确认（task/examineTask） */
    private static String confirmPage(LockData data) {
        StringBuilder html = new StringBuilder(head("确认区域计划", "../"));
        int n = 0;
        for (LockData.Task t : data.tasks) {
            if (t.task_status == 1 && t.task_type_id == 2) {
                LockData.User u = data.user(t.user_id);
                html.append("<p id=\"t").append(t.task_id).append("\">").append(esc(t.task_name)).append(" / ")
                        .append(u == null ? "" : esc(u.user_name)).append(" / ").append(t.slots.isEmpty() ? "" : t.slots.get(0).start_time)
                        .append(" <button onclick=\"confirmTask(").append(t.task_id).append(")\">确认</button></p>");
                n++;
            }
        }
        if (n == 0) {
            html.append("<p>暂无待确认的计划</p>");
        }
        html.append("<script>function confirmTask(id){post('task/examineTask',{task_id:id},function(r){")
                .append("document.getElementById('t'+id).textContent=r.message==1?'已确认':'确认失败';});}</script></body></html>");
        return html.toString();
    }

    private static String esc(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
