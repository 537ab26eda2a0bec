package com.ixnotro;

/**
 * Told by the referrer receiver when one of the promoted apps has been installed.
 */
public interface ReferrerInstall {
	/**
	 * Cocos2dxActivity adds its mAwardCoinsCount to the stored coins on every call.
	 */
	void onInstallSuccess();
}
