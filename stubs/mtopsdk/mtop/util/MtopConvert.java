// Stand-in for the gateway client SDK's converter (mtopsdk.mtop.util.MtopConvert): a request
// object's API_NAME, VERSION, NEED_ECODE, NEED_SESSION fields name the call, its other fields
// become the data parameters.
package mtopsdk.mtop.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class MtopConvert {

    public static MtopRequest inputDoToMtopRequest(IMTOPDataObject input) {
        MtopRequest request = new MtopRequest();
        if (input == null) {
            return request;
        }
        Map<String, Object> params = new HashMap<>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(input);
                    String name = field.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (value != null && !params.containsKey(name)) {
                        params.put(name, value);
                    }
                } catch (Exception ignored) {
                }
            }
        }
        request.setData(ReflectUtil.convertMapToDataStr(params));
        return request;
    }
}
