/*
 * Static helpers that seed and query the ORM tables. initDayMatterData reads a JSON array from the
 * asset dayMatterData.txt via getAssetsTxt and getString, then saves each element as a RecordData
 * row. The query methods load every row with listAll and filter in memory, returning either a new
 * list or the first match.
 */
package com.base.tools;

import android.content.Context;
import android.text.TextUtils;

import com.base.app.bean.EventTypeData;
import com.base.app.bean.RecordData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLiteManager {


    /**
     * Returns early on a null context, a missing or empty asset, or an empty array. On malformed
     * JSON the error is logged and rows saved before the bad element stay saved. Nothing records
     * that seeding ran, so each call saves every element again.
     */
    public static void initDayMatterData(Context context){
        if(context == null){
            return;
        }
        String data = getAssetsTxt(context,"dayMatterData");
        if(TextUtils.isEmpty(data)){
            return;
        }
        try {
            JSONArray array = new JSONArray(data);
            if(array.length() == 0){
                return;
            }
            for(int i = 0 ; i < array.length() ; i++){
                JSONObject jsonObject = array.getJSONObject(i);
                if(jsonObject != null){
                    RecordData recordData = new RecordData(jsonObject);
                    recordData.save();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows whose pinned flag equals bTop, in listAll order.
     */
    public static List<RecordData> getRecordDataByTop(boolean bTop){
        List<RecordData> recordDataList = RecordData.listAll(RecordData.class);
        List<RecordData> newList = new ArrayList<>();
        for(int i = 0 ; i < recordDataList.size(); i++){
            RecordData recordData = recordDataList.get(i);
            if(recordData.isTop() == bTop){
                newList.add(recordData);
            }
        }
        return newList;
    }

    /**
     * Rows with a null or empty type id never match, and a null typeId matches nothing.
     */
    public static List<RecordData> getRecordDataByTypeId(String typeId){
        List<RecordData> recordDataList = RecordData.listAll(RecordData.class);
        List<RecordData> newList = new ArrayList<>();
        for(int i = 0 ; i < recordDataList.size(); i++){
            RecordData recordData = recordDataList.get(i);
            if(!TextUtils.isEmpty(recordData.getTypeId())){
                if(recordData.getTypeId().equals(typeId)){
                    newList.add(recordData);
                }
            }
        }
        return newList;
    }

    /**
     * Linear scan that returns the first row whose name equals title, or null if none does.
     */
    public static EventTypeData getEventTypeDataByTitle(String title){
        List<EventTypeData> dataList = EventTypeData.listAll(EventTypeData.class);
        for(int i = 0 ; i < dataList.size(); i ++){
            EventTypeData data = dataList.get(i);
            if(data.getStrType().equals(title)){
                return data;
            }
        }
        return null;
    }

    /**
     * Linear scan that returns the first row whose id equals strId, or null if none does.
     * TypeActivity uses it to restore a preselected type.
     */
    public static EventTypeData getEventTypeDataByStrId(String strId){
        List<EventTypeData> dataList = EventTypeData.listAll(EventTypeData.class);
        for(int i = 0 ; i < dataList.size(); i ++){
            EventTypeData data = dataList.get(i);
            if(data.getStrId().equals(strId)){
                return data;
            }
        }
        return null;
    }

    /**
     * Opens assets/<name>.txt. An IOException is logged and the empty initial result is returned.
     */
    private static String getAssetsTxt( Context context,String name){
        String result = "";
        try {
            InputStream is = context.getAssets().open(name+".txt");
            result = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the stream as UTF-8 line by line and appends "\n" after each line, so non-empty text
     * always ends in a newline and CR LF endings become LF. Read errors are logged and the text
     * read so far is returned.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
