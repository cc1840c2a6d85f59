/*
 * Manages data style templates, each stored as a subfolder of an app-private directory that holds
 * a default_tpl.json. A lazily created singleton registers with EventBus when constructed.
 * loadTpls scans the folders once, sorts them and stamps the current locale tag on each. download
 * fetches a zip on a background thread, and onDownloaded unzips it into the same directory and
 * loads it. The chosen template is cached in currentTpl and its tag is saved to preferences, so
 * findCurrentIndex can restore it or fall back to a default position based on the app mode.
 */
package app.tpl;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.fw.db.PreferenceStore;
import com.dalterex.app.core.fw.msg.PhoneEventBusMsg;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.ConfigMgr;
import com.dalterex.app.core.modules.base.service.StorageMgr;

import model.DataTpl;

import callback.DownloadListener;
import app.download.HttpDownloader;
import download.DownloadException;
import app.oem.OemUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import util.FileUtils2;
import util.Logger;
import util.NamedThread;
import util.StringUtils;

import component.AppComponent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class DataStyleTplMgr {
    /**
     * volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    public static volatile DataStyleTplMgr instance;
    public static final String DFT_DES_FOLDER = "soltezo";
    public static final String DFT_DES_FILE = "default_tpl.json";
    public List<DataTpl> tpls;
    public String tplDir;
    public DataTpl currentTpl;
    /**
     * Becomes true only after a scan that found files; an empty or missing directory leaves it
     * false, so the next getTpls scans again.
     */
    public boolean loaded =false;
    public DataStyleTplMgr(){
        // tplDir ends with a separator, so names can be appended to it directly; the directory is
        // created if it is absent.
        tplDir = StorageMgr. INNER_PATH_APP_ROOT + DFT_DES_FOLDER + File.separator ;
        tpls = new ArrayList<>();
        File file = new File(tplDir);
        if(!file.exists()){
            file.mkdirs();

        }
        // Registering here lets onDeviceMsgReceive receive PhoneEventBusMsg events for the life of
        // the singleton.
        EventBus.getDefault().register(this);
    }

    public static DataStyleTplMgr getInstance() {
        if(instance==null){
            // Locks on AppComponent.class; the second null check stops two threads that both
            // passed the first check from each building an instance.
            synchronized (AppComponent.class){
                if(instance==null){
                    instance = new DataStyleTplMgr();
                }
            }

        }
        return instance;
    }


    public interface DownloadCallback{

        void onProgress(DataTpl tpl,int percent);

        void onError(DataTpl tpl,int errCode);

        void onSuccess(DataTpl tpl);
    }

    /**
     * 下载样式模板
     * */
    public synchronized void download(final DataTpl tpl,final  DownloadCallback callback){
        // state acts as a guard: only a template with state below 0 and a non-empty url starts a
        // download. Setting state to 0 inside this synchronized method stops a repeated call from
        // starting a second download of the same template.
        if(tpl.state<0&&!StringUtils.isEmpty(tpl.url)){
            tpl.state=0;
            new NamedThread("down_datastyle_tpl"){

                @Override
                public void vrun() {
                    HttpDownloader downloader = new HttpDownloader();
                    // The zip is saved in the temporary cache under the file name taken from the
                    // url.
                    File file = new File(StorageMgr.TEMP_CACHE_FILE_PATH+ FileUtils2.getFileName(tpl.url));
                    try {
                        downloader.downloadBuffered(tpl.url, file, new DownloadListener() {
                            @Override
                            public void onDownError(DownloadException error, String errorText) {
                                tpl.state=-1;
                                callback.onError(tpl,error.errCode);

                            }

                            @Override
                            public void onDownloadPercent(float percent) {
                                // percent is a fraction scaled to a whole percentage, e.g. 0.427
                                // becomes 42.
                                callback.onProgress(tpl,(int)(percent*100));
                            }

                            @Override
                            public void onFinish(String desPath) {
                                // onDownloaded reports success or error to the callback itself.
                                onDownloaded(tpl,desPath,callback);
                            }
                        },true);
                    } catch (IOException e) {
                        Logger.exception("DataStyleTplMgr",e);
                        // onDownError may have reported this failure already and reset the state.
                        if(tpl.state==0){
                            tpl.state=-1;
                            callback.onError(tpl,-1);
                        }
                    }



                }
            }.start();
        }

    }


    /**
     * The first call triggers the lazy folder scan.
     */
    public List<DataTpl> getTpls() {
        if(!loaded){
            loadTpls();
        }
        return tpls;
    }

    /**
     * Without a cached template this relies on findCurrentIndex, which also sets currentTpl; it
     * returns null only when there are no templates.
     */
    public DataTpl getCurrentTpl() {
        if(currentTpl!=null){
            return currentTpl;
        }
        int index = findCurrentIndex();
        if(index>=0) {

            return tpls.get(index);
        }else{
            return null;
        }
    }

    /**
     * 查找当前的数据模板
     * */
    public int findCurrentIndex(){
        // An empty list returns -1 and leaves currentTpl untouched. Otherwise the saved tag is
        // tried first (case-insensitive), or an existing currentTpl is looked up. If neither is
        // found, a default is used: in papago/gosafe modes index 1 when there are at least 2
        // templates and AR is supported; in other modes index 2 when there are more than 2 and AR
        // is supported; otherwise 0. For example, with 3 templates, AR supported and another mode,
        // the result is 2; with only 2 templates it is 0.
        if(getTpls().size()==0){
            return -1;
        }
        String tp ;
        if(currentTpl==null) {
            tp = PreferenceStore.getString("data_tpl_cur_code_tagstring", "");
            if (!StringUtils.isEmpty(tp)) {
                for (int i = 0; i < tpls.size(); i++) {
                    if (tp.equalsIgnoreCase(tpls.get(i).tag)) {
                        currentTpl = tpls.get(i);
                        return i;
                    }
                }
            }
        }else{
            for (int i = 0; i < tpls.size(); i++) {
                // This is an identity comparison, so a currentTpl object that is not in the list
                // falls through to the default and is replaced.
                if (currentTpl == tpls.get(i)) {
                    return i;
                }
            }
        }
        if(DalterexSDK.appMode==AppMode.papago||DalterexSDK.appMode==AppMode.gosafe){
            if (tpls.size() >= 2 &&  OemUtils.isArSupported()) {
                currentTpl = tpls.get(1);

                return 1;
            }

        }else {
            if (tpls.size() > 2 &&  OemUtils.isArSupported()) {
                currentTpl = tpls.get(2);

                return 2;
            }
        }

        currentTpl = tpls.get(0);
        return 0;

    }

    public final void onDownloaded(DataTpl tpl,String desPath,DownloadCallback callback){
        Logger.info("DataStyleTplMgr","data style file download success:"+desPath);
        // Resetting state to -1 lets download run again for this template, whatever the outcome.
        tpl.state=-1;
        File file = new File(desPath);
        if(file.exists()){

            // Unzips into tplDir itself, so the archive's entries land beside the existing
            // template folders.
            FileUtils2.unzip(desPath,tplDir);


        }


        // The archive is expected to contain a folder named after tpl.tag that holds
        // default_tpl.json; if the folder or file is missing, or the load fails, onError receives
        // -1.
        file = new File(tplDir,tpl.tag);
        if(file.exists()&&file.isDirectory()){
            File f2 = new File(file.getAbsoluteFile(),DFT_DES_FILE);
            if(f2.exists()){
                if(tpl.load(f2)){
                    // type becomes 1 only after a successful load from the unzipped file.
                    tpl.type=1;
                    callback.onSuccess(tpl);
                    Logger.error("DataStyleTplMgr","load data tpl failed from :"+file.getName());
                    return;
                }
            }
        }
        callback.onError(tpl,-1);
        Logger.error("DataStyleTplMgr","load data tpl failed from :"+file.getName());


    }

    /**
     * 加载数据模板
     * */
    public synchronized void loadTpls(){
        if(loaded==true){
            return;
        }
        //扫描模板目录
        File folder = new File(tplDir);
        File[] files = folder.listFiles();
        // listFiles returns null when the directory is missing or unreadable; in that case, or
        // when it is empty, loaded stays false.
        if(files==null||files.length==0){
            return;
        }
        for (int i = 0; i < files.length; i++) {
          scanTplDir(files[i]);
        }

        // Sorting uses DataTpl's natural ordering, so the fixed positions 0, 1 and 2 chosen in
        // findCurrentIndex depend on this order.
        Collections.sort(tpls);

        updateLocale();

        loaded =true;
    }

    public final void scanTplDir(File dir){

        // Plain files and folders without default_tpl.json are skipped silently; only a parse
        // failure is logged.
        if(dir.isDirectory()){
            File f = new File(dir.getAbsoluteFile(),DFT_DES_FILE);
            if(f.exists()){
                DataTpl tpl = parseTpl(f);

                if(tpl!=null){
                    // The folder name becomes the tag, which is what the saved preference and
                    // onDownloaded match against.
                    tpl.tag=dir.getName();

                    tpls.add(tpl);
                }else{
                    Logger.error("DataStyleTplMgr","load data tpl failed from :"+dir.getName());
                }
            }
        }

    }

    public final DataTpl parseTpl(File file){
        // The template is built with the path of the folder that contains the JSON file.
        DataTpl tpl = new DataTpl(file.getParent());
        if(tpl.load(file)){
            return tpl;
        }
        return null;
    }



    public void setCurrentTpl(DataTpl currentTpl) {
        this.currentTpl = currentTpl;
        // A null argument throws NullPointerException here when tag is read, after currentTpl has
        // already been set to null.
        PreferenceStore.putString("data_tpl_cur_code_tagstring",currentTpl.tag);
        this.currentTpl.apply();
    }


    public String localeTag="";

    /**
     * 更新本地化信息
     * */
    public synchronized void updateLocale(){
        // Uses the app's configured locale if set, otherwise the system default. The tag is
        // language_country, e.g. "en_US"; a locale with no country gives "en_".
        Locale cur =  ConfigMgr. appInfo.curLocale!=null ? ConfigMgr. appInfo.curLocale :Locale.getDefault();
        localeTag = cur.getLanguage()+"_"+cur.getCountry();
        for (DataTpl tpl : tpls) {
            tpl.locale = localeTag;
        }
    }

    /**
     * 收到对应消息时更新本地化信息
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDeviceMsgReceive(PhoneEventBusMsg msg){
        // Only this msgId refreshes the locale tags; the handler runs on an EventBus background
        // thread.
        if(msg.msgId==65537){

            updateLocale();
        }

    }
}
