package com.meldatia.base.view;

/**
 * PullableView 接口用于声明该View能被下拉或上拉（或同时满足）， 并能判断是否已经能够被下拉或上拉了
 * canPullDown()--判断能否下拉 canPullUp()--判断能否上拉,当然也可以替换成其他名称;
 */
public interface Pullable {

	/**
	 * The two checks are independent, so a view may allow pulling down, pulling up, both, or
	 * neither.
	 */
	public boolean canPullDown();

	public boolean canPullUp();
}
