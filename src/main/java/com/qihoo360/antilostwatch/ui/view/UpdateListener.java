/*
 * Moves every snowflake each animator frame by the real time elapsed and then redraws the snow
 * view. While the view is running, a flake that passes the bottom respawns in a new column above
 * the top. Once the view is no longer running, flakes are not recycled, and the view stops itself
 * when all flakes are below the bottom. Alpha follows each flake's vertical position.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class UpdateListener implements AnimatorUpdateListener
{

	final SnowView	view;

	UpdateListener(SnowView view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		long ts = System.currentTimeMillis();
		// Seconds since the previous frame: at 60 fps this is about 0.017 s, so a flake falling at
		// 200 px/s moves about 3.3 px.
		float dts = ((float) (ts - this.view.startTime)) / 1000;
		this.view.startTime = ts;
		int count = 0;
		for (int index = 0; index < this.view.snows.size(); ++index)
		{
			Snowflake flake = (Snowflake) this.view.snows.get(index);
			float y = flake.snowY += dts * flake.fallSpeed;
			if (y > this.view.getHeight())
			{
				if (!this.view.running)
				{
					// no recycling: stop once every flake has left the view
					count++;
					// Only flakes already below the bottom add to the count, so this fires only
					// when every flake is out of view in the same frame.
					if (count == this.view.snows.size())
					{
						this.view.stop();
						return;
					}
					continue;
				}
				else
				{
					flake.resetX();
					flake.snowY = 0 - flake.height;
				}
			}
			flake.angle += dts * flake.spinSpeed;
			y = flake.snowY;
			// In the fade-in band, alpha grows with depth: with fadeInEnd 300 and y 150, alpha is
			// 127.
			if (y >= 0 && y <= flake.fadeInEnd)
				flake.alpha = (int) (255 * (y / flake.fadeInEnd));
			else if (y >= flake.fadeOutStart && y <= this.view.getHeight() - 0)
			{
				float len = this.view.getHeight() - 0 - flake.fadeInEnd;
				flake.alpha = (int) (255 - 255 * ((y - flake.fadeInEnd) / len));
			}
			else if (y < flake.fadeOutStart && y > flake.fadeInEnd)
			{
				flake.alpha = 255;
			}
			else
				flake.alpha = 0;
		}
		this.view.invalidate();
	}
}
