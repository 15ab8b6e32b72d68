/*
 * Reads values from org.json objects and turns JSON text into Java objects through Gson. An
 * instance wraps one JSONObject and reads single keys with fallback values. The static methods
 * each create their own Gson to convert a string, a top-level array, a nested listItems array, or
 * a bean round-tripped into a map. No state is shared between the static methods.
 */
package vc.usmaker.cn.vc.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json和gson的相关用法
 */
public class JsonUtil {
    private JSONObject jsonObject;

    public JsonUtil(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getString(String key) {
        String s = null;
        try {
            // A missing key or a JSONException gives null.
            s = jsonObject.getString(key);
        } catch (JSONException e) {
        }
        return s;
    }

    public int getInt(String key) {
        // A missing or non-numeric key returns -1, which cannot be told apart from a stored -1.
        int i = -1;
        try {
            i = jsonObject.getInt(key);
        } catch (JSONException e) {
        }
        return i;
    }


    /**
     * json字符串转换成单例bean
     */
    public static <T> T getObject(String jsonString, Class<T> pojoCalss) {
        Gson gson = new Gson();
        //需要传入json的string和泛型类的引用，
        //返回值就是一个泛型类的实例，此实例已经被赋过值
        return gson.fromJson(jsonString, pojoCalss);
    }

    /**
     * json字符串转换成bean数组
     */
    public static <T> List<T> getObjectList(String jsonString, Class<T> pojoCalss) {
        List<T> lst = new ArrayList<>();
        //这里比单例泛型数据多了一步，要先把json数据转换成array
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        //遍历array，用gson转换成object
        for (final JsonElement elem : array) {
            lst.add(new Gson().fromJson(elem, pojoCalss));
        }
        return lst;
    }

    //获取listItems的部分，并转换成LinkedList
    public static<T> LinkedList<T> getListItemsFormJsonObject(JSONObject jsonObject, Class<T> pojoClass) throws JSONException {
        Gson gson=new Gson();
        // Expects the shape {"infor": {"listItems": [...]}}. A missing or wrongly typed key throws
        // JSONException to the caller.
        JSONArray listItems=jsonObject.getJSONObject("infor").getJSONArray("listItems");
        // getParameterized builds the runtime type LinkedList<pojoClass>, so Gson creates a
        // LinkedList whose elements are that class rather than generic maps.
        LinkedList<T> retList=gson.fromJson(listItems.toString(),TypeToken.getParameterized(LinkedList.class, pojoClass).getType());
        return retList;
    }

    //将pojo转map
    public static<T> Map<String,String> beanToMap(T t){
        Gson gson=new Gson();
        // The bean is round-tripped through JSON text. Gson leaves null fields out by default, and
        // number and boolean values come back as their text. A field holding a nested object or
        // array cannot be read as a String, so fromJson throws JsonSyntaxException.
        String result= gson.toJson(t);
        Map<String,String> retMap=gson.fromJson(result,new TypeToken<Map<String ,String>>(){}.getType());
        return retMap;
    }
}
