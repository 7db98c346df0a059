// Stand-in for the AppsFlyer SDK's conversion listener (attribution is an ad service, not rebuilt;
// the served versions have another API): called members only.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
	void onInstallConversionDataLoaded(Map<String, String> conversionData);
	void onInstallConversionFailure(String errorMessage);
	void onAttributionFailure(String errorMessage);
	void onAppOpenAttribution(Map<String, String> conversionData);
}
