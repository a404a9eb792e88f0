/*
 * Invalidates the arcs view held by the given ArcsAnimationTask so that it redraws.
 */
package com.qihoo360.antilostwatch.ui.view;

class ViewRepaintTask implements Runnable
{

	final ArcsAnimationTask	view;

	ViewRepaintTask(ArcsAnimationTask view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		this.view.arcsView.invalidate();
	}
}
