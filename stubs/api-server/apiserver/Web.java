/*
 * The web area's part of the stub backend: the H5 pages that the app opens in its web screens
 * (policy pages, about us, consult online, invoice, order tracking, refund, account cancellation),
 * each a small page that talks to the app through the JS bridge the way the app's handlers expect,
 * the e-invoice PDFs that the document reader downloads, and the app's tips config.
 */
package apiserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public class Web {

    /** The bridge helper each page uses: waits for the app's injected script, then runs ready(bridge). */
    private static final String BRIDGE_JS = "<script>\n"
            + "function withBridge(ready){if(window.WebViewJavascriptBridge){ready(WebViewJavascriptBridge);}"
            + "else{document.addEventListener('WebViewJavascriptBridgeReady',function(){ready(WebViewJavascriptBridge);},false);}}\n"
            + "function show(id,text){document.getElementById(id).textContent=text;}\n"
            + "withBridge(function(b){b.init(function(data,cb){if(cb){cb('');}});"
            + "b.registerHandler('onLogin',function(data,cb){var u=JSON.parse(data||'{}');"
            + "var el=document.getElementById('user');if(el){el.textContent='当前用户：'+(u.customerName||u.user_id||'');}cb&&cb('ok');});"
            + "b.registerHandler('onRefresh',function(data,cb){cb&&cb('refreshed');});});\n"
            + "function call(name,data){withBridge(function(b){b.callHandler(name,data,function(reply){var el=document.getElementById('reply');if(el){el.textContent=reply||'';}});});}\n"
            + "</script>\n";

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title>" + BRIDGE_JS + "</head>\n<body>\n<h3>" + title + "</h3>\n"
                + body + "\n<p id=\"user\"></p><p id=\"reply\"></p>\n</body></html>\n";
    }

    private static String closeButton() {
        return "<button onclick=\"call('nativeClosed','')\">关闭</button>";
    }

    public static void register() {
        ApiServer.route("GET /jkDoctorMini/doctorPrivacyPolicy.html", req -> ApiServer.raw(200, page("示例应用隐私政策",
                "<p>我们仅为提供问诊、处方与购药服务收集必要的信息：手机号、就诊人信息与订单信息。"
                        + "未经您同意，我们不会向第三方提供您的个人信息。</p>")));
        ApiServer.route("GET /jkDoctorMini/PlatformServiceProtocol.html", req -> ApiServer.raw(200, page("示例应用平台服务协议",
                "<p>使用本平台即表示您同意本协议：平台提供在线复诊、处方流转与药品配送服务。</p>")));
        ApiServer.route("GET /jkDoctor/aboutUs.html", req -> ApiServer.raw(200, page("关于我们",
                "<p>示例应用：掌上医生。</p>" + closeButton())));
        ApiServer.route("GET /jkDoctor/appDownload.html", req -> ApiServer.raw(200, page("下载示例应用",
                "<p><a href=\"/files/app/latest.apk\">下载最新版本</a></p>")));
        ApiServer.route("GET /jkDoctorMini/couponRules.html", req -> ApiServer.raw(200, page("健康补贴使用规则",
                "<p>补贴在有效期内下单时抵扣，不可兑现。</p>" + closeButton())));
        ApiServer.route("GET /jkDoctorMini/consultOnline.html", req -> ApiServer.raw(200, page("在线咨询",
                "<p>客服在线时间 09:00-18:30</p>"
                        + "<button onclick=\"call('callNative',JSON.stringify({url:'jkdoctormini://ralvonia.com?page=orderdetail&orderid='"
                        + "+encodeURIComponent(document.getElementById('order').value),isRefresh:'1',isFinish:'0'}))\">查看订单</button>"
                        + "<input id=\"order\" value=\"\">"
                        + "<button onclick=\"call('callNativeWeb',JSON.stringify({url:location.origin+'/jkDoctor/aboutUs.html'}))\">在浏览器打开</button>"
                        + "<button onclick=\"call('reLogin','')\">刷新登录</button>" + closeButton())));
        ApiServer.route("GET /applyRefund", req -> ApiServer.raw(200, page("退款申请",
                "<p>订单 " + escape(req.param("orderCode")) + "，退款金额 " + escape(req.param("amount")) + "</p>"
                        + "<button onclick=\"call('callNative',JSON.stringify({url:'jkdoctormini://ralvonia.com?page=orderdetail&orderid="
                        + escape(req.param("orderCode")) + "',isRefresh:'1',isFinish:'1'}))\">提交</button>")));
        ApiServer.route("GET /delClause", req -> ApiServer.raw(200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>注销账号</title></head><body><h3>注销账号须知</h3><p>注销后账号信息将被清除且无法恢复。</p>"
                + "<button onclick=\"cancelAccount()\">确认注销</button><p id=\"reply\"></p>\n"
                // The server cancels the account of the app's token first; the app then logs out.
                + "<script>function cancelAccount(){var x=new XMLHttpRequest();x.open('POST','/v2/member/account/cancel');"
                + "x.setRequestHeader('Authorization','bearer '+jkandroid.getAccessToken());"
                + "x.onload=function(){if(x.status==200){jkandroid.jsCancelUserAccount(true);}"
                + "else{document.getElementById('reply').textContent='注销失败，请重新登录后再试';}};x.send();}</script>"
                + "</body></html>\n"));
        // allH5Url is server + "omyth/#/": the page after "#/" (invoicePage, orderTrack) never reaches
        // the server, so one page shows each by its hash.
        ApiServer.route("GET /omyth/", req -> ApiServer.raw(200, page("订单服务",
                "<div id=\"invoice\" style=\"display:none\">"
                        + "<p>发票抬头 <input id=\"invoiceTitle\" value=\"个人\"></p>"
                        + "<p>邮箱 <input id=\"invoiceEmail\" value=\"\"></p>"
                        + "<button onclick=\"call('sureInvoice',JSON.stringify({ordersInvoiceEntity:{consigneeName:"
                        + "document.getElementById('invoiceTitle').value,consigneeEmail:document.getElementById('invoiceEmail').value,"
                        + "consigneeType:'1',invoiceType:'1'}}))\">确定</button>"
                        + "<button onclick=\"call('sureInvoice','')\">不开发票</button></div>"
                        + "<div id=\"track\" style=\"display:none\"><p>物流信息：已发货，运输中</p>" + closeButton() + "</div>"
                        + "<script>var h=location.hash;document.getElementById(h.indexOf('#/invoicePage')==0?'invoice':'track')"
                        + ".style.display='block';</script>")));
        ApiServer.route("GET /", req -> ApiServer.raw(200, page("示例应用", "<p>掌上医生 H5</p>" + closeButton())));

        ApiServer.route("GET /files/invoice/*", req -> {
            String name = req.path.substring("/files/invoice/".length());
            if (!name.matches("[A-Za-z0-9_-]+\\.pdf")) {
                return ApiServer.raw(404, ApiServer.fail(404, "no such file"));
            }
            return ApiServer.raw(200, pdf("Invoice " + name.substring(0, name.length() - 4)));
        });

        ApiServer.route("GET /config/tips/app", req -> {
            JSONObject phone = new JSONObject();
            phone.put("customerService", "400-100-2000");
            JSONObject local = new JSONObject();
            local.put("1000001", "该订单暂不支持开具发票");
            local.put("1000006", "发票将在订单完成后开具");
            JSONObject tips = new JSONObject(true);
            tips.put("phoneDirectory", phone);
            tips.put("local", local);
            tips.put("customerServiceWorkHour", "08:30-20:00");
            // The app reads data as a string holding the config's JSON.
            return ApiServer.ok(tips.toJSONString());
        });
    }

    private static String escape(String value) {
        return value == null ? "" : value.replaceAll("[^A-Za-z0-9._-]", "");
    }

    /** A one-page PDF (ASCII only, so it travels as the reply's text) showing one line. */
    static String pdf(String text) {
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 144] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        String stream = "BT /F1 18 Tf 24 72 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        objects[3] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.toString().getBytes(StandardCharsets.US_ASCII).length;
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString();
    }
}
