/*
 * Sets up the React Native multi-bundle container at app start and plugs in the bundle prefetch
 * services. init first fills the static embedded-manifest map, then builds the container with it,
 * the React packages and a LogReporter, and last registers the prefetch config provider and the
 * mtop request service with Prefetch. The prefetch provider reads bundle manifests, preferring
 * saved ones over embedded ones, and turns each bundle's prefetch field into request configs. The
 * mtop service turns Prefetch's request descriptions into MtopBusiness calls.
 */
package me.ele.saas.retail.helper.bundle;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.valravel.ebai.mtop.IMtopService;
import com.valravel.ebai.mtop.entity.MtopRequestConfig;
import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.mtop.listener.InternalMtopListener;
import com.valravel.ebai.prefetch.Prefetch;
import com.valravel.ebai.prefetch.config.entity.PrefetchRequestConfig;
import com.valravel.ebai.prefetch.config.provider.IBundlePrefetchConfigProvider;
import com.valravel.ebai.prefetch.executor.PrefetchContext;
import com.valravel.ebai.reactnative.RnContainerBuilder;
import com.valravel.ebai.reactnative.hooks.IManifestProvider;
import com.valravel.ebai.reactnative.manager.CopyEmbeddedBundlesManager;
import com.valravel.ebai.reactnative.manager.PreloadBundleManager;
import com.valravel.ebai.reactnative.model.BundleManifestModel;
import com.valravel.ebai.reactnative.model.SavedManifestsModel;
import com.valravel.ebai.util.AppUtils;
import com.facebook.react.PackageList;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.ele.saas.retail.account.SessionDataManager;
import me.ele.saas.retail.base.manager.PushManager;
import me.ele.saas.retail.model.account.BizExt;
import me.ele.saas.retail.model.account.SessionInfo;
import me.ele.saas.retail.mtop.MtopManager;
import me.ele.saas.retail.rn.modules.AppReactPackage;
import me.ele.saas.retail.utils.TtidUtil;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.ReflectUtil;

public class MultiBundleHelper {

    private static final Gson gson = new Gson();
    /**
     * Maps each app group name to its manifest URL for the bundles packaged with the app. The
     * LinkedHashMap keeps the insertion order of initEmbeddedBundleManifests, and init hands this
     * same instance to the container builder.
     */
    private static final Map<String, String> embedBundleManifests = new LinkedHashMap<>();
    /**
     * Answers Prefetch's questions about which requests to run per bundle, which properties
     * expressions may read, and how to adjust a context.
     */
    private static final IBundlePrefetchConfigProvider prefetchConfigProvider = new IBundlePrefetchConfigProvider() {
        @Override
        public Map<String, Map<String, List<PrefetchRequestConfig>>> getBundlePrefetchConfigs() {
            Map<String, Map<String, List<PrefetchRequestConfig>>> result = new HashMap<>();
            SavedManifestsModel savedManifestsModel = PreloadBundleManager.getInstance().getSavedManifest();
            Map<String, BundleManifestModel> embeddedBundleManifests = CopyEmbeddedBundlesManager.getInstance().getBundleManifests();
            // A non-empty saved manifest map replaces the embedded one entirely; copying it into a
            // new HashMap means the loop below iterates a separate map, not the saved model's own.
            if (savedManifestsModel != null && savedManifestsModel.manifestsMap != null && !savedManifestsModel.manifestsMap.isEmpty()) {
                embeddedBundleManifests = new HashMap<>(savedManifestsModel.manifestsMap);
            }

            // When neither source has entries, the empty result is returned, so Prefetch receives
            // an empty map rather than null.
            if (embeddedBundleManifests == null || embeddedBundleManifests.isEmpty()) {
                return result;
            }
            for (Map.Entry<String, BundleManifestModel> entry : embeddedBundleManifests.entrySet()) {
                String appGroup = entry.getKey();
                BundleManifestModel bundleModel = entry.getValue();
                if (bundleModel == null || bundleModel.prefetch == null) continue;
                // Each group's prefetch field is parsed on its own. A group with no model or no
                // prefetch is skipped, and a parse failure is printed and skipped, so one bad
                // entry does not drop the others. The result maps each app group to a map of keys
                // to request config lists.
                try {
                    result.put(appGroup, new Gson().fromJson(bundleModel.prefetch, new TypeToken<Map<String, List<PrefetchRequestConfig>>>() {
                    }.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        public Map<String, String> getExpressionProperties() {
            Map<String, String> expMap = new HashMap<>();
            // Values may be null if a source returns null. An exception at any step stops filling,
            // and the entries put before it are still returned. The session-derived keys appear
            // only when a session with a biz ext exists.
            try {
                expMap.put("utdid", TtidUtil.getTtid4Security());
                expMap.put("deviceId", PushManager.getInstance().getUmid());
                SessionInfo sessionInfo = SessionDataManager.getInstance().getSessionInfo();
                if (sessionInfo != null && sessionInfo.getBizExt() != null) {
                    BizExt bix = sessionInfo.getBizExt();
                    expMap.put("warehouseCode", bix.getWarehouseCode());
                    expMap.put("storeCode", bix.getStoreCode());
                    expMap.put("zbCode", bix.getZbCode());
                    expMap.put("type", sessionInfo.getType());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return expMap;
        }

        // Hands back the same context, so Prefetch runs with it unmodified.
        @Override
        public PrefetchContext transformContext(PrefetchContext context) {
            return context;
        }
    };

    /**
     * Adapts Prefetch request descriptions to MtopBusiness calls, using the app's shared mtop
     * instance, the common headers and the application context.
     */
    private static IMtopService mtopService = new IMtopService() {
        @Override
        public void sendRequest(MtopRequestConfig mtopRequestConfig, IMtopListener iMtopListener) {
            MtopRequest mtopRequest = new MtopRequest();
            mtopRequest.setApiName(mtopRequestConfig.getApiName());
            mtopRequest.setVersion(mtopRequestConfig.getApiVersion());
            mtopRequest.setNeedEcode(mtopRequestConfig.isNeedEncode());
            // Params are serialized into the request data string only when present; with null
            // params no data is set.
            if (mtopRequestConfig.getParams() != null) {
                mtopRequest.setData(ReflectUtil.convertMapToDataStr(mtopRequestConfig.getParams()));
            }
            MtopBusiness business = MtopBusiness.build(MtopManager.getMtopInstance(), mtopRequest);
            business.reqMethod(mtopRequestConfig.isPost() ? MethodEnum.POST : MethodEnum.GET);
            // Common headers are applied first, and the config's own headers are applied after
            // them.
            business.headers(MtopManager.getCommonHeaders());
            if (mtopRequestConfig.getHeaders() != null) {
                business.headers(mtopRequestConfig.getHeaders());
            }
            // The caller's listener is wrapped in InternalMtopListener before registration, and
            // startRequest is called last, after the method, headers and context are set.
            business.reqContext(AppUtils.getApplicationContext())
                    .registerListener(new InternalMtopListener(iMtopListener))
                    .startRequest();
        }

        // Handles typed data objects: MtopConvert builds the request, and no reqMethod is set, so
        // MtopBusiness's default method applies; only the common headers are added.
        @Override
        public void sendRequest(IMTOPDataObject iMTOPDataObject, IMtopListener iMtopListener) {
            MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(iMTOPDataObject);
            MtopBusiness business = MtopBusiness.build(MtopManager.getMtopInstance(), mtopRequest)
                    .registerListener(new InternalMtopListener(iMtopListener))
                    .reqContext(AppUtils.getApplicationContext());
            business.headers(MtopManager.getCommonHeaders());
            business.startRequest();
        }


    };
    /**
     * Returns the manifest unchanged for any app group.
     */
    private static IManifestProvider manifestProvider = new IManifestProvider() {
        @Override
        public String getManifest(String appGroup, String manifest) {
            return manifest;
        }
    };

    /**
     * The order matters: the embedded map is filled first because the builder receives that map,
     * and Prefetch registration follows container init. The container keeps three saved versions,
     * adds no download delay at launch, allows at most six RN hosts and checks for bundle updates
     * every two minutes.
     */
    public static void init(Application application) {
        initEmbeddedBundleManifests();
        new RnContainerBuilder()
                .setApplication(application)
                .setDebug(false)
                .setVersionName("1.99.0")
                .setReactPackageProvider(MultiBundleHelper::getReactPackages)
                .setLogReporter(new LogReporter())
                .setMaxSavedVersionCount(3)
                .setDelayDownloadTimeWhenAppLaunch(0L)
                .setMaxRnHostCount(6)
                .setEmbedBundleManifestMap(embedBundleManifests)
                .setUpdateBundleIntervalMinute(2)
                .setManifestProvider(null)
                .build().init();
        Prefetch.get().registerBundlePrefetchProvider(prefetchConfigProvider);
        Prefetch.get().registerMtopService(mtopService);
    }

    /**
     * Starts from the autolinked PackageList for the host and appends AppReactPackage, so the
     * app's own package comes after the library packages.
     */
    private static List getReactPackages(ReactNativeHost reactNativeHost) {
        List<ReactPackage> reactPackageList = new PackageList(reactNativeHost).getPackages();
        reactPackageList.add(new AppReactPackage());
        return reactPackageList;
    }

    //主bundle的调试开关
    public static boolean mainBundleDebugEnable() {
        // Returns true only when the debug preference holds exactly the main bundle's name; a
        // missing key reads as an empty string and gives false.
        SharedPreferences sharedPreferences = AppUtils.getApplicationContext().getSharedPreferences("targetBundleNameSpForDebug", Context.MODE_PRIVATE);
        String bundleName = sharedPreferences.getString("debugSelectedBundleName", "");
        return "saas-retail-bundles_main-bundle".equals(bundleName);
    }

    /**
     * 打包内置
     */
    private static void initEmbeddedBundleManifests() {
        // The isEmpty guard means a repeat call to init adds nothing, since the map is static and
        // outlives each call. Keys are app group names, and values are each group's manifest JSON
        // URL.
        if (embedBundleManifests.isEmpty()) {
            embedBundleManifests.put("saas-retail-bundles_goods-manage-v2.0", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/goods-manage-v2.0/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_pub-goods", "https://" + "pub-bundle-host.example" + "/app/saas-retail-bundles/pub-goods/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_basic-setting", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/basic-setting/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_inventory-query", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/inventory-query/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_order-comment", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/order-comment/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_replenishment-suggest", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/replenishment-suggest/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_purchase", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/purchase/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_goods_diagnose", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/goods_diagnose/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_other-enter-inventory", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/other-enter-inventory/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_offline-order", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/offline-order/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_app-setting-detection", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/app-setting-detection/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_choose-goods", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/choose-goods/RNEntry.json");
            embedBundleManifests.put("saas-retail-bundles_booking-goods", "https://" + "bundle-host.example" + "/app/saas-retail-bundles/booking-goods/RNEntry.json");
        }
    }

    /**
     * Replaces the last path segment before a trailing /android.zip with version; for example,
     * a/b/1.0.0/android.zip with version 2.0.0 becomes a/b/2.0.0/android.zip. A source that does
     * not end in /android.zip comes back unchanged. version is part of a regex replacement string,
     * so a $ or a backslash in it is read as a group reference or an escape.
     */
    public static String replaceVersion(String source, String version) {
        return source.replaceAll("/([^/]+)/android\\.zip$", "/" + version + "/android.zip");
    }

}
