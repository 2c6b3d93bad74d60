/*
 * Fills the @Autowired flutterService field of a Screen by looking up IFlutterService through
 * ARouter; Screen's constructor triggers this injection by calling ARouter.inject on itself.
 */
package me.ele.saas.retail.rn.modules;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import me.ele.saas.retail.router.arouter.provider.IFlutterService;

public class Screen$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    Screen substitute = (Screen)target;
    substitute.flutterService = ARouter.getInstance().navigation(IFlutterService.class);
  }
}
