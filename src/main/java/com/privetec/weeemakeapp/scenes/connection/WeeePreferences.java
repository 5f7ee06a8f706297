/*
 * Static store for app settings in the "PriveTec" preferences: saved device addresses, the
 * auto-connect flag, a version string and a JSON-serialised alert model. The address list is kept
 * as one '#'-joined string. append and remove each read it with getMyDevices, change the list, and
 * write it back through store.
 */
package com.privetec.weeemakeapp.scenes.connection;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privetec.weeemakeapp.scenes.main.model.CodeProjectAlertModel;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class WeeePreferences {

    private static SharedPreferencesHelper preferencesHelper = new SharedPreferencesHelper("PriveTec");
    public static List<String> getMyDevices() {
        List<String> devices = new ArrayList<>();
        String arr = (String) preferencesHelper.get("my_device","");
        // An empty or missing value yields an empty list, because splitting "" would otherwise
        // give one empty address.
        if(arr == null || arr.length()<1){
            return devices;
        }
        String [] array = arr.split("#");
        for (String address : array){
            devices.add(address);
        }
        return devices;
    }
    public static void append(Peripheral device){
        if(device == null){
            return;
        }
        List<String> devices = getMyDevices();
        // Duplicates are skipped, so an address added here appears at most once.
        if(devices.contains(device.getAddress())){
            return;
        }
        devices.add(device.getAddress());
        store(devices);
    }
    public static void remove(Peripheral device){
        if(device == null){
            return;
        }
        List<String> devices = getMyDevices();
        if(devices.contains(device.getAddress()) != true){
            return;
        }
        // List.remove(Object) drops the first matching address, and the contains check above
        // avoids a needless write.
        devices.remove(device.getAddress());
        store(devices);
    }

    public static void removeAll(){
        preferencesHelper.put("my_device","");
    }
    private static void store(List<String> devices){
        String saves = "";
        for (String address:devices)
        {
            saves += address+"#";
        }
        // Strips the trailing '#': ["A","B"] builds "A#B#" and stores "A#B". An empty list stores
        // "", which getMyDevices reads back as no devices.
        if(saves.length() > 0){
            saves =  saves.substring(0,saves.length()-1);
        }
        preferencesHelper.put("my_device",saves);
    }
    public static void setAutoConnect(Boolean autoConnect){
        preferencesHelper.put("auto_conect",autoConnect);
    }

    public static Boolean getAutoConnect(){
        return (Boolean)preferencesHelper.get("auto_conect",false);
    }

    public static void setVersion(String version){
        preferencesHelper.put("version",version);
    }

    public static String getVersion(){
        return (String)preferencesHelper.get("version","0.0.0");
    }

    public static void setAlertModel(CodeProjectAlertModel alertModel) {
        String result = new Gson().toJson(alertModel);
        preferencesHelper.put("alertModel", result);
    }

    public static CodeProjectAlertModel getAlertModel() {
        CodeProjectAlertModel alertModel = null;
        try {
            String alertStr = (String)preferencesHelper.get("alertModel", "");
            // An empty stored value makes Gson return null, and any parse failure is caught and
            // printed, so callers must handle a null model.
            alertModel = new Gson().fromJson(alertStr, new TypeToken<CodeProjectAlertModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertModel;
    }

}
