/*
 * Sets listeners on the GCMManager and TXMsdkJPManager singletons and calls their static entry
 * points. Every listener call is recorded as its method name and arguments.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Native code's calls into the GCM and MSDK facades reach the listener that the host sets. */
public class SdkFacadeTest {
	@Test
	public void registrationLoginAndQueriesReachTheHostsListener() {
		List<String> heard = new ArrayList<>();
		GCMManager.GetInstance().setListener((devid, packagename) -> heard.add("onMessage[" + devid + ", " + packagename + "]"));
		GCMManager.register_gcm("dev1", "com.meldatra.ps.tw");
		// A dynamic proxy records each ITXMsdkJPListener method called. It answers true for
		// boolean methods and null for all others.
		TXMsdkJPManager.GetInstance().setListener((ITXMsdkJPListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ITXMsdkJPListener.class}, (proxy, method, args) -> {
					heard.add(method.getName() + Arrays.toString(args));
					return method.getReturnType() == boolean.class ? (Object) true : null;
				}));
		TXMsdkJPManager.login(2);
		assertTrue(TXMsdkJPManager.is_platform_installed(1));
		// login(2) reaches onCode with 2, and is_platform_installed(1) reaches isCodeValid with 1,
		// whose true comes back.
		assertEquals("[onMessage[dev1, com.meldatra.ps.tw], onCode[2], isCodeValid[1]]", heard.toString());
	}
}
