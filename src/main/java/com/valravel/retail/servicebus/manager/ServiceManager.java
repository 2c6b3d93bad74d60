/*
 * Keeps one process-wide registry mapping each service type to a single instance. An instance
 * registered first for a key is kept. Otherwise getService returns the cached instance, or builds
 * one through its no-argument constructor and caches it.
 */
package com.valravel.retail.servicebus.manager;

import com.valravel.retail.servicebus.protocol.IService;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务管理
 * <p>
 * 维护所有注册服务映射关系
 */
public class ServiceManager {
  private final Map<Class<? extends IService>, IService> services;

  private ServiceManager() {
    services = new HashMap<>();
  }

  /** 单例 */
  public static ServiceManager getInstance() {
    return ServiceManagerHolder.instance;
  }

  /**
   * 注册服务
   * 同步方法，防止服务多次注册
   */
  public synchronized void registerService(Class<? extends IService> t, IService service) {
    if (services.containsKey(t)) {
      // 已存在
      return;
    }
    services.put(t, service);
  }

  /**
   * 获取服务，不存在时创建并缓存
   * <p>
   * 加锁，防止服务多次创建
   */
  public <T extends IService> T getService(Class<T> tClass) {
    try {
      IService service = services.get(tClass);
      if (service != null) {
        return tClass.cast(service);
      }

      // Rechecks under the same lock as registerService, so two threads cannot both create an
      // instance for one key.
      synchronized (this) {
        service = services.get(tClass);
        if (service != null) {
          return tClass.cast(service);
        }
        // Throws for interfaces or classes without an accessible no-argument constructor; the
        // catch then prints it and returns null.
        service = tClass.newInstance();
        services.put(tClass, service);
        return tClass.cast(service);
      }
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 单例Holder
   */
  private static class ServiceManagerHolder {
    /**
     * Built when getInstance first loads the holder class.
     */
    private static final ServiceManager instance = new ServiceManager();
  }

}
