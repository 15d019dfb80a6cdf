/*
 * Holds one shared dialing-region selection, a JSON object with "address" and "code" keys, plus a
 * built-in table of region names and dialing codes that can be listed for picking. The selection
 * starts as the first table entry. It can be replaced by parsing JSON text, by passing a ready
 * JSONObject, or by giving an address and a code that gets a leading plus. Readers take the code
 * with or without its plus, or join it to a phone number as "code-mobile", and getShow turns that
 * joined form into "+code mobile" for display. All state lives in the single eagerly built
 * instance and no method takes a lock, so the most recent setter call decides what every caller
 * reads next.
 */
package com.cn.ralronor.yzxds.tool;

import com.cn.ralronor.yzxds.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor leaves getInstance as the only way in, so every part of the
 * program reads and writes the same selection object through it.
 */
public class DescriptionTool {

    /**
     * Built during class initialization, so the default selection already exists before the first
     * getInstance call returns; nothing in this class assigns the field again after that.
     */
    private static DescriptionTool ourInstance = new DescriptionTool();

    /**
     * Returns the same object to every caller, so a selection set through any setter is what every
     * later getter sees, wherever it is called from.
     */
    public static DescriptionTool getInstance() {
        return ourInstance;
    }

    /**
     * Instance field initializers, including the regions table, run before this body;
     * descriptionObj has no initializer, so this call is what gives it its first value and the
     * getters can dereference it.
     */
    private DescriptionTool() {
        // Default selection, the same pair as the first entry of regions and the same code as the
        // "+86" fallback in setDescriptionObj(String, String), so a fresh instance already answers
        // getCode with "+86".
        setDescriptionStr("{\"address\":\"中国\",\"code\":\"+86\"}");
    }
    /**
     * Current selection, read by getCode, getCodeNoAdd and getCodeAndMobile through its "code"
     * key. Every setter replaces this reference with a new or given object rather than editing the
     * old one in place.
     */
    private JSONObject descriptionObj;

    /**
     * Returns the shared object itself, not a copy, so a put on the result changes what getCode
     * returns afterwards. It is null only if a caller stored null through
     * setDescriptionObj(JSONObject).
     */
    public  JSONObject getDescriptionObj() {
        return descriptionObj;
    }

    /**
     * Works as a setter that also returns: it parses json into the selection and then returns the
     * selection, giving the same effect as setDescriptionStr followed by getDescriptionObj.
     */
    public JSONObject getDescriptionStr(String json) {
        // Text that StringUtils.isEmpty reports as empty skips parsing entirely, and the method
        // just returns the current selection unchanged.
        if (!StringUtils.isEmpty(json)){
            try {
                // The field is assigned only after the JSONObject constructor succeeds, so text
                // that fails to parse leaves the previous selection in place. Any valid JSON
                // object is accepted; nothing checks that "address" or "code" is present, and a
                // missing "code" later reads as an empty string through optString.
                descriptionObj=new JSONObject(json);
            } catch (JSONException e) {
                // The parse error is printed and swallowed, so control falls through to the return
                // below with the earlier selection.
                e.printStackTrace();
            }
        }
        // Example: input {"address":"日本","code":"+81"} returns that new object and getCode then
        // gives "+81"; input that is not JSON returns whatever was selected before, such as the
        // default China entry.
        return descriptionObj;
    }

    /**
     * Stores the given reference as is, with no copy, no null check and no plus added to its code,
     * so later edits the caller makes to that object show through getCode and getShow's inputs.
     */
    public void setDescriptionObj(JSONObject descriptionObj) {
        this.descriptionObj = descriptionObj;
    }

    /**
     * Builds a fresh selection from separate parts; the code is made to carry a plus, while
     * address is stored exactly as passed, with no check against the regions table.
     */
    public void setDescriptionObj(String address,String code) {
        // Only a code judged non-empty by StringUtils.isEmpty goes through the plus check; an
        // empty one takes the default branch below.
        if(!StringUtils.isEmpty(code)){
            // Any plus anywhere in code counts as already prefixed, so "65" becomes "+65" and
            // "+65" is kept as it is, matching the form used throughout regions.
            if(!code.contains("+")){
              code="+"+code;
            }
        }else {
            // Empty code falls back to "+86", the same code as the constructor's default, so the
            // code written by this method is never empty.
            code="+86";
        }
        // The new object replaces the old one before the puts run, so if a put threw, the
        // selection would be this new, partly filled object rather than the previous one.
        descriptionObj=new JSONObject();
        try {
            // Keys match the ones used by the constructor's text and by the regions table, which
            // keeps list items and objects built here interchangeable for the getters.
            descriptionObj.put("address",address);
            descriptionObj.put("code",code);
        } catch (JSONException e) {
            // The error is only printed; the method returns nothing, so the caller gets no sign
            // that a put failed.
            e.printStackTrace();
        }
    }

    /**
     * Parses json into the selection with the same rules as getDescriptionStr but returns nothing:
     * empty text is ignored and text that fails to parse leaves the earlier selection untouched.
     * The constructor relies on it to set the default.
     */
    public void setDescriptionStr(String json) {
        if (!StringUtils.isEmpty(json)){
            try {
                // Example: {"address":"韩国","code":"+82"} becomes the selection, after which
                // getCode gives "+82" and getCodeNoAdd gives "82".
                descriptionObj=new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses the regions text anew on every call and returns a new list, so a caller may sort or
     * trim the list, or edit its objects, without changing what the next call returns or touching
     * the current selection. Items keep the table's order, repeated names included.
     */
    public List<JSONObject> getList(){
        List<JSONObject> list=new ArrayList<>();
        try {
            // The table is kept as text rather than as objects, so each call pays for a full parse
            // of the whole array.
            JSONArray  ja=new JSONArray(regions);
            if(ja!=null){
                for(int i=0;i<ja.length();i++){
                    // optJSONObject gives null for an element that is not an object; the check
                    // below skips such elements instead of adding null to the list.
                    JSONObject ob=ja.optJSONObject(i);
                    if(ob!=null){
                        list.add(ob);
                    }
                }
            }
        } catch (JSONException e) {
            // A failure can only come from parsing the table text, which happens before any item
            // is added, so the list returned below would then be empty.
            e.printStackTrace();
        }

        // Each item has the same "address" and "code" keys as the selection, so an item can be
        // passed straight to setDescriptionObj(JSONObject) to select it.
        return list;
    }

    /**
     *  获取验证数据格式（区号-手机号）
     */
    public String getCodeAndMobile(String mobile){
        // Reads the code from the selection; if the selection has no "code" key, optString yields
        // an empty string and the result then starts with the dash.
        String code = getCode();
        // replace removes every plus, not only a leading one, so "+86" becomes "86" and "+1473"
        // becomes "1473".
        code=code.replace("+","");
        // Example: code "+86" and mobile "13800000000" give "86-13800000000", the dash-joined form
        // that getShow takes apart again. mobile is not checked, and a null mobile is concatenated
        // as the text "null".
        return code+"-"+mobile;
    }

    /**
     *  获取区号
     */
    public String getCode(){
        // optString returns an empty string instead of throwing when "code" is missing. Codes
        // stored by setDescriptionObj(String, String) or taken from regions carry a leading plus,
        // such as "+86"; one stored by the other setters is returned exactly as it was given.
        String code = descriptionObj.optString("code");
        return code;
    }

    /**
     *  获取区号（不带加号）
     */
    public String getCodeNoAdd(){
        // Same read as getCode with every plus removed, so "+852" becomes "852"; this is the code
        // part that getCodeAndMobile puts before the dash.
        return descriptionObj.optString("code").replace("+","");
    }


    // 将"区号-手机号"转换为"+区号 手机号"显示，格式不符时原样返回
    public String getShow(String codeMobile){
        // split takes a regular expression, but a lone dash has no special meaning and is matched
        // literally; trailing empty pieces are dropped, so "86-" splits into just one piece, "86".
        String values[]=codeMobile.split("-");

        // Only the first two pieces are used. Example: "86-13800000000" gives "+86 13800000000";
        // "13800000000" with no dash, or "86-", comes back unchanged because it yields fewer than
        // two pieces. A null codeMobile throws NullPointerException at the split above.
        return values.length>=2?("+"+values[0])+" "+values[1]:codeMobile;
    }

    /**
     * Built-in region table as a JSON array of objects, each with a Chinese place name under
     * "address" and a dialing code with a leading plus under "code"; the spaces between tokens are
     * ignored by the parser. Some names appear more than once, such as 中国 and 台湾, and some codes
     * are shared, such as "+1" for 加拿大 and 美国 or "+61" for three places, so neither key picks out
     * a single entry.
     */
    private String regions="[" +
            "    {" +
            "        \"address\":\"中国\"," +
            "        \"code\":\"+86\"" +
            "    }," +
            "    {" +
            "        \"address\":\"新加坡\"," +
            "        \"code\":\"+65\"" +
            "    },"+
            "  {" +
            "    \"address\" : \"冈比亚\"," +
            "    \"code\" : \"+220\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"刚果（布）\"," +
            "    \"code\" : \"+242\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"刚果（金）\"," +
            "    \"code\" : \"+243\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"格陵兰\"," +
            "    \"code\" : \"+299\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"格林纳达\"," +
            "    \"code\" : \"+1473\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"格鲁吉亚\"," +
            "    \"code\" : \"+995\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"哥伦比亚\"," +
            "    \"code\" : \"+57\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"哥斯达黎加\"," +
            "    \"code\" : \"+506\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"关岛\"," +
            "    \"code\" : \"+1671\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"古巴\"," +
            "    \"code\" : \"+53\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圭亚那\"," +
            "    \"code\" : \"+592\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"海地\"," +
            "    \"code\" : \"+509\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"韩国\"," +
            "    \"code\" : \"+82\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"哈萨克斯坦\"," +
            "    \"code\" : \"+7\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"黑山\"," +
            "    \"code\" : \"+382\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"荷兰\"," +
            "    \"code\" : \"+31\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"荷属安地列斯群岛\"," +
            "    \"code\" : \"+599\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"洪都拉斯\"," +
            "    \"code\" : \"+504\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"瓦利斯和富图纳\"," +
            "    \"code\" : \"+681\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"瓦努阿图\"," +
            "    \"code\" : \"+678\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"危地马拉\"," +
            "    \"code\" : \"+502\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"委内瑞拉\"," +
            "    \"code\" : \"+58\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"文莱\"," +
            "    \"code\" : \"+673\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"乌干达\"," +
            "    \"code\" : \"+256\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"乌克兰\"," +
            "    \"code\" : \"+380\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"乌拉圭\"," +
            "    \"code\" : \"+598\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"乌兹别克斯坦\"," +
            "    \"code\" : \"+998\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"加纳\"," +
            "    \"code\" : \"+233\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"加拿大\"," +
            "    \"code\" : \"+1\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"柬埔寨\"," +
            "    \"code\" : \"+855\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"加蓬\"," +
            "    \"code\" : \"+241\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"吉布提\"," +
            "    \"code\" : \"+253\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"捷克共和国\"," +
            "    \"code\" : \"+420\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"吉尔吉斯斯坦\"," +
            "    \"code\" : \"+996\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"基里巴斯\"," +
            "    \"code\" : \"+686\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"津巴布韦\"," +
            "    \"code\" : \"+263\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"几内亚\"," +
            "    \"code\" : \"+224\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"几内亚比绍\"," +
            "    \"code\" : \"+245\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"西班牙\"," +
            "    \"code\" : \"+34\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"希腊\"," +
            "    \"code\" : \"+30\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"新喀里多尼亚\"," +
            "    \"code\" : \"+687\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"新西兰\"," +
            "    \"code\" : \"+64\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"匈牙利\"," +
            "    \"code\" : \"+36\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"叙利亚\"," +
            "    \"code\" : \"+963\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"开曼群岛\"," +
            "    \"code\" : \"+1345\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"喀麦隆\"," +
            "    \"code\" : \"+237\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"卡塔尔\"," +
            "    \"code\" : \"+974\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"科科斯（基林）群岛\"," +
            "    \"code\" : \"+61\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"克罗地亚\"," +
            "    \"code\" : \"+385\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"科摩罗\"," +
            "    \"code\" : \"+269\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"肯尼亚\"," +
            "    \"code\" : \"+254\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"科特迪瓦\"," +
            "    \"code\" : \"+225\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"科威特\"," +
            "    \"code\" : \"+965\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"库克群岛\"," +
            "    \"code\" : \"+682\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"牙买加\"," +
            "    \"code\" : \"+1876\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"亚美尼亚\"," +
            "    \"code\" : \"+374\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"也门\"," +
            "    \"code\" : \"+967\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"意大利\"," +
            "    \"code\" : \"+39\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"伊拉克\"," +
            "    \"code\" : \"+964\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"伊朗\"," +
            "    \"code\" : \"+98\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"印度\"," +
            "    \"code\" : \"+91\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"印度尼西亚\"," +
            "    \"code\" : \"+62\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"英国\"," +
            "    \"code\" : \"+44\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"英属维京群岛\"," +
            "    \"code\" : \"+1284\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"以色列\"," +
            "    \"code\" : \"+972\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"约旦\"," +
            "    \"code\" : \"+962\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"越南\"," +
            "    \"code\" : \"+84\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"莱索托\"," +
            "    \"code\" : \"+266\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"老挝\"," +
            "    \"code\" : \"+856\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"拉脱维亚\"," +
            "    \"code\" : \"+371\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"黎巴嫩\"," +
            "    \"code\" : \"+961\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"利比里亚\"," +
            "    \"code\" : \"+231\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"利比亚\"," +
            "    \"code\" : \"+218\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"列支敦士登\"," +
            "    \"code\" : \"+423\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"立陶宛\"," +
            "    \"code\" : \"+370\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"罗马尼亚\"," +
            "    \"code\" : \"+40\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"卢森堡\"," +
            "    \"code\" : \"+352\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"卢旺达\"," +
            "    \"code\" : \"+250\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"赞比亚\"," +
            "    \"code\" : \"+260\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"乍得\"," +
            "    \"code\" : \"+235\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"直布罗陀\"," +
            "    \"code\" : \"+350\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"智利\"," +
            "    \"code\" : \"+56\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中非共和国\"," +
            "    \"code\" : \"+236\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中国澳门特别行政区\"," +
            "    \"code\" : \"+853\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中国香港特别行政区\"," +
            "    \"code\" : \"+852\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马达加斯加\"," +
            "    \"code\" : \"+261\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马尔代夫\"," +
            "    \"code\" : \"+960\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马耳他\"," +
            "    \"code\" : \"+356\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马来西亚\"," +
            "    \"code\" : \"+60\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马拉维\"," +
            "    \"code\" : \"+265\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马里\"," +
            "    \"code\" : \"+223\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"曼岛\"," +
            "    \"code\" : \"+44\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"毛里求斯\"," +
            "    \"code\" : \"+230\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"毛里塔尼亚\"," +
            "    \"code\" : \"+222\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马其顿\"," +
            "    \"code\" : \"+389\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马绍尔群岛\"," +
            "    \"code\" : \"+692\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马约特\"," +
            "    \"code\" : \"+262\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"美国\"," +
            "    \"code\" : \"+1\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"美属萨摩亚\"," +
            "    \"code\" : \"+1684\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"美属维京群岛\"," +
            "    \"code\" : \"+1340\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"蒙古\"," +
            "    \"code\" : \"+976\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"孟加拉国\"," +
            "    \"code\" : \"+880\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"蒙特塞拉特\"," +
            "    \"code\" : \"+1664\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"缅甸\"," +
            "    \"code\" : \"+95\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"密克罗尼西亚\"," +
            "    \"code\" : \"+691\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"秘鲁\"," +
            "    \"code\" : \"+51\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"摩尔多瓦\"," +
            "    \"code\" : \"+373\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"摩洛哥\"," +
            "    \"code\" : \"+212\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"摩纳哥\"," +
            "    \"code\" : \"+377\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"莫桑比克\"," +
            "    \"code\" : \"+258\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"墨西哥\"," +
            "    \"code\" : \"+52\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"纳米比亚\"," +
            "    \"code\" : \"+264\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"南非\"," +
            "    \"code\" : \"+27\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"南极洲\"," +
            "    \"code\" : \"+672\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"瑙鲁\"," +
            "    \"code\" : \"+674\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"尼泊尔\"," +
            "    \"code\" : \"+977\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"尼加拉瓜\"," +
            "    \"code\" : \"+505\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"尼日尔\"," +
            "    \"code\" : \"+227\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"尼日利亚\"," +
            "    \"code\" : \"+234\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"纽埃\"," +
            "    \"code\" : \"+683\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"挪威\"," +
            "    \"code\" : \"+47\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿尔巴尼亚\"," +
            "    \"code\" : \"+355\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿尔及利亚\"," +
            "    \"code\" : \"+213\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿富汗\"," +
            "    \"code\" : \"+93\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿根廷\"," +
            "    \"code\" : \"+54\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"爱尔兰\"," +
            "    \"code\" : \"+353\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"埃及\"," +
            "    \"code\" : \"+20\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"埃塞俄比亚\"," +
            "    \"code\" : \"+251\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"爱沙尼亚\"," +
            "    \"code\" : \"+372\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿拉伯联合酋长国\"," +
            "    \"code\" : \"+971\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿鲁巴\"," +
            "    \"code\" : \"+297\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿曼\"," +
            "    \"code\" : \"+968\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"安道尔\"," +
            "    \"code\" : \"+376\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"安哥拉\"," +
            "    \"code\" : \"+244\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"安圭拉\"," +
            "    \"code\" : \"+1264\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿提瓜和巴布达\"," +
            "    \"code\" : \"+1268\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"澳大利亚\"," +
            "    \"code\" : \"+61\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"奥地利\"," +
            "    \"code\" : \"+43\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"阿塞拜疆\"," +
            "    \"code\" : \"+994\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴巴多斯\"," +
            "    \"code\" : \"+1246\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴布亚新几内亚\"," +
            "    \"code\" : \"+675\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴哈马\"," +
            "    \"code\" : \"+1242\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"白俄罗斯\"," +
            "    \"code\" : \"+375\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"百慕大\"," +
            "    \"code\" : \"+1441\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴基斯坦\"," +
            "    \"code\" : \"+92\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴拉圭\"," +
            "    \"code\" : \"+595\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴林\"," +
            "    \"code\" : \"+973\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴拿马\"," +
            "    \"code\" : \"+507\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"保加利亚\"," +
            "    \"code\" : \"+359\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"巴西\"," +
            "    \"code\" : \"+55\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"北马里亚纳群岛\"," +
            "    \"code\" : \"+1670\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"贝宁\"," +
            "    \"code\" : \"+229\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"比利时\"," +
            "    \"code\" : \"+32\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"冰岛\"," +
            "    \"code\" : \"+354\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"博茨瓦纳\"," +
            "    \"code\" : \"+267\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"波多黎各\"," +
            "    \"code\" : \"+1787\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"波兰\"," +
            "    \"code\" : \"+48\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"玻利维亚\"," +
            "    \"code\" : \"+591\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"伯利兹\"," +
            "    \"code\" : \"+501\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"波斯尼亚和黑塞哥维那\"," +
            "    \"code\" : \"+387\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"不丹\"," +
            "    \"code\" : \"+975\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"布基纳法索\"," +
            "    \"code\" : \"+226\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"布隆迪\"," +
            "    \"code\" : \"+257\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"帕劳\"," +
            "    \"code\" : \"+680\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"皮特凯恩群岛\"," +
            "    \"code\" : \"+870\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"葡萄牙\"," +
            "    \"code\" : \"+351\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中国\"," +
            "    \"code\" : \"+86\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中国香港特别行政区\"," +
            "    \"code\" : \"+852\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"台湾\"," +
            "    \"code\" : \"+886\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"中国澳门特别行政区\"," +
            "    \"code\" : \"+853\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"新加坡\"," +
            "    \"code\" : \"+65\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"马来西亚\"," +
            "    \"code\" : \"+60\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"朝鲜\"," +
            "    \"code\" : \"+850\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"赤道几内亚\"," +
            "    \"code\" : \"+240\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"丹麦\"," +
            "    \"code\" : \"+45\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"德国\"," +
            "    \"code\" : \"+49\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"东帝汶\"," +
            "    \"code\" : \"+670\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"多哥\"," +
            "    \"code\" : \"+228\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"多尼米加共和国\"," +
            "    \"code\" : \"+1809\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"多米尼克\"," +
            "    \"code\" : \"+1767\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"日本\"," +
            "    \"code\" : \"+81\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"瑞典\"," +
            "    \"code\" : \"+46\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"瑞士\"," +
            "    \"code\" : \"+41\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"厄瓜多尔\"," +
            "    \"code\" : \"+593\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"厄立特里亚\"," +
            "    \"code\" : \"+291\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"俄罗斯\"," +
            "    \"code\" : \"+7\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"萨尔瓦多\"," +
            "    \"code\" : \"+503\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塞尔维亚\"," +
            "    \"code\" : \"+381\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塞拉利昂\"," +
            "    \"code\" : \"+232\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塞内加尔\"," +
            "    \"code\" : \"+221\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塞浦路斯\"," +
            "    \"code\" : \"+357\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塞舌尔\"," +
            "    \"code\" : \"+248\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"萨摩亚\"," +
            "    \"code\" : \"+685\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"沙特阿拉伯\"," +
            "    \"code\" : \"+966\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣巴泰勒米\"," +
            "    \"code\" : \"+590\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣诞岛\"," +
            "    \"code\" : \"+61\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣多美和普林西比\"," +
            "    \"code\" : \"+239\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣赫勒拿\"," +
            "    \"code\" : \"+290\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣基茨和尼维斯\"," +
            "    \"code\" : \"+1869\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣卢西亚\"," +
            "    \"code\" : \"+1758\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣马力诺\"," +
            "    \"code\" : \"+378\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣皮埃尔和密克隆群岛\"," +
            "    \"code\" : \"+508\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"圣文森特和格林纳丁斯\"," +
            "    \"code\" : \"+1784\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"斯里兰卡\"," +
            "    \"code\" : \"+94\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"斯洛伐克\"," +
            "    \"code\" : \"+421\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"斯洛文尼亚\"," +
            "    \"code\" : \"+386\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"斯威士兰\"," +
            "    \"code\" : \"+268\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"苏丹\"," +
            "    \"code\" : \"+249\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"苏里南\"," +
            "    \"code\" : \"+597\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"所罗门群岛\"," +
            "    \"code\" : \"+677\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"索马里\"," +
            "    \"code\" : \"+252\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"法国\"," +
            "    \"code\" : \"+33\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"法罗群岛\"," +
            "    \"code\" : \"+298\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"梵蒂冈\"," +
            "    \"code\" : \"+379\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"法属波利尼西亚\"," +
            "    \"code\" : \"+689\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"法属圣马丁\"," +
            "    \"code\" : \"+1599\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"斐济\"," +
            "    \"code\" : \"+679\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"菲律宾\"," +
            "    \"code\" : \"+63\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"芬兰\"," +
            "    \"code\" : \"+358\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"佛得角\"," +
            "    \"code\" : \"+238\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"福克兰群岛\"," +
            "    \"code\" : \"+500\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"泰国\"," +
            "    \"code\" : \"+66\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"台湾\"," +
            "    \"code\" : \"+886\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"塔吉克斯坦\"," +
            "    \"code\" : \"+992\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"汤加\"," +
            "    \"code\" : \"+676\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"坦桑尼亚\"," +
            "    \"code\" : \"+255\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"特克斯和凯科斯群岛\"," +
            "    \"code\" : \"+1649\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"特立尼达和多巴哥\"," +
            "    \"code\" : \"+1868\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"土耳其\"," +
            "    \"code\" : \"+90\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"土库曼斯坦\"," +
            "    \"code\" : \"+993\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"突尼斯\"," +
            "    \"code\" : \"+216\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"托克劳\"," +
            "    \"code\" : \"+690\"" +
            "  }," +
            "  {" +
            "    \"address\" : \"图瓦卢\"," +
            "    \"code\" : \"+688\"" +
            "  }" +
            "]";
}
