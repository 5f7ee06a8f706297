/*
 * Bridges the Scratch-style code page in the web view to Bluetooth, local files and the
 * code-project database. The constructor registers the page's Bluetooth handlers and then loads
 * the page, which is told the language and board type. Data from the robot goes to the page as
 * Base64 through receive, and data from the page goes to SwiftBluetooth through the
 * BluetoothSendData handler. Saving asks the page for its code, writes it to a timestamped JSON
 * file and records the relative path in the database. curCodeProject decides whether a save
 * overwrites that project or creates a new one.
 */
package com.privetec.weeemakeapp.scenes.control;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.view.SaveCodeProjectDialog;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.database.CodeProject;
import com.privetec.weeemakeapp.services.database.CodeProjectDatabase;
import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.Robot;
import com.privetec.weeemakeapp.utils.Config;
import com.privetec.weeemakeapp.utils.ContextUtil;
import com.privetec.weeemakeapp.utils.FileIOUtils;
import com.privetec.weeemakeapp.utils.LogUtil;
import com.privetec.weeemakeapp.utils.PathUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Receives the dialog's chosen name through SaveProjectListener; codeDialog is assumed non-null in
 * the save callbacks because only the dialog starts them.
 */
public class WebViewHandler implements SaveCodeProjectDialog.SaveProjectListener {
    private Context context;
    private WVJBWebView webView;

    /**
     * Project the page is currently editing, or null for unsaved or file-loaded code; it is the
     * only thing that turns a save into an overwrite.
     */
    private CodeProject curCodeProject;
    private SaveCodeProjectDialog codeDialog;

    /**
     * Optional listener told after every successful insert or update, with the stored project.
     */
    private CodeUploadPrepareCallback uploadPrepareCallback;

    public void setUploadPrepareCallback(CodeUploadPrepareCallback uploadPrepareCallback) {
        this.uploadPrepareCallback = uploadPrepareCallback;
    }

    /**
     * Handlers are registered before loadScratch so they already exist when the page's scripts
     * start calling them.
     */
    public WebViewHandler(Context context, WVJBWebView webView) {
        this.context = context;
        this.webView = webView;
        WVJBWebView.setWebContentsDebuggingEnabled(Config.isWebViewDebug);
        registerHandlers();
        loadScratch();
    }

    public void receive(byte[] data) {
        // NO_WRAP keeps the payload on one line with no trailing newline before it is passed to
        // the page's OnBluetoothRecvData handler.
        String base64Data = Base64.encodeToString(data, Base64.NO_WRAP);
        LogUtil.i("WebViewHandler receive: " + base64Data);
        if (base64Data != null) {
            webView.callHandler("OnBluetoothRecvData", base64Data);
        }
    }

    /**
     * Uploading uses the same naming dialog as saving; the upload itself starts from
     * uploadPrepareCallback once the save or update has finished.
     */
    public void showUploadCodeProjectDialog() {
        if (codeDialog != null) {
            codeDialog.dismiss();
            codeDialog = null;
        }
        showSaveCodeProjectDialog();
    }

    /**
     * Any open dialog is dismissed first, so at most one exists. Its name is prefilled from the
     * current project, and keeping that name makes onSaveProject overwrite the project.
     */
    public void showSaveCodeProjectDialog() {
        if (codeDialog != null) {
            codeDialog.dismiss();
            codeDialog = null;
        }

        String codeName = "";
        if (curCodeProject != null) {
            codeName = curCodeProject.getName();
        }
        codeDialog = new SaveCodeProjectDialog(context, codeName);
        codeDialog.setOnSaveProjectListener(this);
        if (!codeDialog.isShowing()) {
            codeDialog.show();
        }
    }

    /**
     * Returns the project's file path relative to the app data directory, or "" when no project is
     * current.
     */
    public String getProductFlag() {
        return curCodeProject == null ? "" : curCodeProject.filePath;
    }

    /**
     * Clears the current project so the reloaded page's next save is stored as a new project.
     */
    public void reload() {
        curCodeProject = null;
        loadScratch();
    }

    public void updateProject(CodeProject project) {
        curCodeProject = project;
    }

    /**
     * When the deleted project is the current one it is cleared, so a later save with the same
     * name inserts a new record instead of updating the deleted one.
     */
    public void onLocalProjectDel(CodeProject delProject) {
        if (curCodeProject == null || delProject == null) return;
        if (curCodeProject.equals(delProject)) {
            curCodeProject = null;
        }
    }

    public void load(CodeProject project) {
        curCodeProject = project;
        String code = readProjectFile(project);
        webView.callHandler("onLoadFile", code);
    }

    public void load(File file) {
        if (FileUtils.isFileExists(file)) {
            // Clearing the current project means code loaded from an outside file is always saved
            // as a new project.
            curCodeProject = null;
            String  code = FileIOUtils.readFile2String(file);
            webView.callHandler("onLoadFile", code);
        } else {
            ToastUtils.showShort("文件错误，无法加载");
        }
    }

    public interface GetCodeDataCallback {
        void onGetCodeData(String data);
    }

    /**
     * Sends no arguments to the page's onSaveData handler and passes back the code string that
     * handler returns.
     */
    public void getCodeDataFromScratch(GetCodeDataCallback callback) {
        webView.callHandler("onSaveData", null, (String data) -> {
            LogUtil.d("code: " + data);
            if (callback != null) {
                callback.onGetCodeData(data);
            }
        });
    }

    private String readProjectFile(CodeProject project) {
        // Stored paths start with "/" (see write), so joining them onto the data directory gives
        // the absolute file path.
        return FileIOUtils.readFile2String(PathUtils.getInternalAppDataPath() + project.getFilePath());
    }

    private void registerHandlers() {
		if (webView == null) {
            LogUtil.e("webView is null");
            return;
        }

        // The page sends Base64. It is decoded to bytes, read as UTF-8 text, and the text's
        // getBytes() is sent. If decoding throws, textData stays "" and an empty payload is sent.
        webView.registerHandler("BluetoothSendData", (data, function) -> {
            String base64Data = data.toString();
            if (base64Data != null) {
                byte[] rowData = Base64.decode(base64Data, Base64.DEFAULT);
                String textData = "";
                try {
                    textData = new String(rowData, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    LogUtil.e("WebViewHandler Base64 decode error: " + base64Data);
                    e.printStackTrace();
                }
                LogUtil.i("WebViewHandler BluetoothSendData: " + textData);
                SwiftBluetooth.getInstance().send(textData.getBytes());
            }
        });

        // Replies true to the page only after SwiftBluetooth reports the reset as finished.
        webView.registerHandler("BluetoothReset", (data,function) -> {
            LogUtil.i("WebViewHandler BluetoothReset===>>>>>>>>>>");
            SwiftBluetooth.getInstance().bluetoothReset(new SwiftBluetooth.OnBluetoothReset() {
                @Override
                public void onReset() {
                    function.onResult(true);
                }
            });
        });
    }

    /**
     * Same reset as the page handler, but the result is only logged.
     */
    private void bluetoothReset(){
        LogUtil.i("WebViewHandler BluetoothReset===>>>>>>>>>>");
        SwiftBluetooth.getInstance().bluetoothReset(new SwiftBluetooth.OnBluetoothReset() {
            @Override
            public void onReset() {
                LogUtil.i("WebViewHandler BluetoothReset  Successs===>>>>>>>>>>");
            }
        });
    }

    private void loadScratch() {
        String url = "file:///android_asset/weeecode/index.html";
        url += "?lang=" + ContextUtil.getString(R.string.lang);
        // With no robot selected the board falls back to "WeeeBot", giving a URL like
        // index.html?lang=<lang>&board=WeeeBot.
        url += "&board=" + (Weee.selectedRobot != null ? Weee.selectedRobot.getBoardType().getType() : "WeeeBot");
        webView.loadUrl(url);
    }

    // SaveCodeProjectDialog.SaveProjectListener
    @Override
    public void onSaveProject(String projectName) {
        // Only an exact, case-sensitive name match with the current project overwrites it; any
        // other name goes through the duplicate-name check as a new project.
        if (curCodeProject != null && curCodeProject.getName().equals(projectName)) { // 名称没变，更新代码
            update(curCodeProject);
        } else {
            save(projectName);
        }
    }

    private void update(CodeProject project) {
        getCodeDataFromScratch((String data) -> {
            update(project, data);
            codeDialog.dismiss();
        });
    }

    /**
     * The old file is deleted and a new timestamped file is written, so the stored path changes on
     * every update before the database record is rewritten.
     */
    private void update(CodeProject project, String code) {
        com.privetec.weeemakeapp.utils.FileUtils.delete(PathUtils.getInternalAppDataPath() + project.getFilePath());
        project.setFilePath(write(code, project.getName()));
        CodeProjectDatabase database = CodeProjectDatabase.getDatabase(context);
        database.getOperator().update(project);

        if (uploadPrepareCallback != null) {
            uploadPrepareCallback.onCodeUploadPrepare(project);
        }
    }

    private void save(String projectName) {
        // On a duplicate name a toast is shown and the dialog stays open for another name;
        // otherwise the page's code is fetched, saved, and the dialog closed.
        checkCodeNameExist(projectName, isExist -> {
            if (isExist) {
                String errorMsg = ContextUtil.getString(R.string.code_name_exist);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            } else {
                this.getCodeDataFromScratch(data -> {
                    save(data, projectName);
                    codeDialog.dismiss();
                });
            }
        });
    }

    private void save(String code, String name) {
        Robot robot = Weee.selectedRobot;
        // With no robot selected nothing is written or inserted, although the caller still closes
        // the dialog.
        if (robot == null) return;

        String filePath = write(code, name);

        CodeProject project = new CodeProject();
        project.setCreateDate(new Date().getTime());
        project.setRobot(robot.rId());
        project.setName(name);
        project.setFilePath(filePath);

        CodeProjectDatabase database = CodeProjectDatabase.getDatabase(context);
        database.getOperator().insert(project);
        // The new project becomes current, so a second save under the same name updates it.
        curCodeProject = project;

        if (uploadPrepareCallback != null) {
            uploadPrepareCallback.onCodeUploadPrepare(project);
        }
    }

    private String write(String code, String name) {
        if (Weee.selectedRobot == null) return "";

        String dirPath = PathUtils.getInternalAppDataPath();
        String fileDirPath = dirPath + "/" + Weee.selectedRobot.rId() + "/";
        // Adding the millisecond time to the name keeps files unique, e.g. robot id 3 and name
        // "demo" give "<data>/3/demo<millis>.json".
        String filePath = fileDirPath + name + new Date().getTime() + ".json";
        FileIOUtils.writeFileFromString(filePath, code);
        // Removing the data directory prefix leaves a relative path such as
        // "/3/demo<millis>.json", which readProjectFile and update join back onto the directory.
        return filePath.replace(dirPath, "");
    }

    private interface CodeExistCallback {
        void onCodeExit(Boolean isExist);
    }

    /**
     * Reports false when no robot is selected; otherwise it compares exact names among that
     * robot's stored projects and returns the result through the callback.
     */
    private void checkCodeNameExist(String codeName, CodeExistCallback callback) {
        if (Weee.selectedRobot == null) {
            callback.onCodeExit(false);
            return;
        }

        CodeProjectDatabase database = CodeProjectDatabase.getDatabase(context);
        database.getOperator().getAll(Weee.selectedRobot.rId(), projects -> {
            boolean isExist = false;
            for (CodeProject p : projects) {
                if (p.getName().equals(codeName)) {
                    isExist = true;
                    break;
                }
            }
            callback.onCodeExit(isExist);
        });
    }

    public interface CodeUploadPrepareCallback {
        void onCodeUploadPrepare(CodeProject project);
    }
}
