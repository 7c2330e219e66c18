/*
 * Resolves an NGASDK singleton from a short type name. A fixed table, made unmodifiable at the end
 * of the static block, maps each name to an implementation class, and that class's static
 * getInstance is invoked by reflection. An unknown name, or any exception thrown by the reflective
 * call, falls back to the NGASDKImpl singleton.
 */
package cn.alletia.nga;

import cn.alletia.nga.shell.GAdSDKImpl;
import cn.alletia.nga.shell.NGASDKImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NGASDKFactory {
    private static Map<String, Class> mappingTable;

    static {
        mappingTable = new HashMap<>();
        mappingTable.put("google", GAdSDKImpl.class);
        mappingTable.put("ng", NGASDKImpl.class);
        mappingTable = Collections.unmodifiableMap(mappingTable);
    }

    private NGASDKFactory() {

    }

    public static NGASDK getNGASDK() {
        return NGASDKImpl.getInstance();
    }

    public static NGASDK getImplBy(String pTypeName) {
        if (mappingTable.containsKey(pTypeName)) {
            Class implClass = mappingTable.get(pTypeName);
            try {
                return (NGASDK) implClass.getMethod("getInstance").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return getNGASDK();
    }
}
