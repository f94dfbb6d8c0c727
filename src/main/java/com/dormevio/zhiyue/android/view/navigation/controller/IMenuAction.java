/*
 * Navigation to the publish and contribute editors, implemented by MenuAction.
 */
package com.dormevio.zhiyue.android.view.navigation.controller;

public interface IMenuAction {

	void gotoPublish();

	void gotoTougao();
}
