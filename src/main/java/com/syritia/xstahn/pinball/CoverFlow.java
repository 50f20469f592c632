/*
 * Gives a Gallery a cover-flow look by tilting each child ImageView about the Y axis, pushing it
 * in depth and optionally fading it, according to how far its center lies from the gallery's
 * center. onSizeChanged fixes that center, getChildStaticTransformation turns each child's
 * distance into a clamped angle, and transformItem builds the matrix with the one shared Camera,
 * saving and restoring it around each use.
 */
package com.syritia.xstahn.pinball;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class CoverFlow extends Gallery {
	private Camera camera = new Camera();
	// 图片Y轴旋转的最大角度
	private int maxOffset = 50;
	private int centerX;
	/**
	 * Base depth for every child: transformItem adds 100 and then this value plus 1.5 per degree,
	 * so a centered child ends at -280 and a child at 50 degrees at -205.
	 */
	private int zOffset = -380;
	private boolean fadeEnabled = true;
	private boolean verticalShift = false;// 垂直移动

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this the Gallery never calls getChildStaticTransformation, so no child would be
		// transformed.
		this.setStaticTransformationsEnabled(true);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		
		final int childCenterX = child.getLeft() + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Every child is cast to ImageView, so the gallery must only hold ImageViews.
		if (childCenterX == centerX) {
			this.transformItem((ImageView) child, t, 0); 
		}
		else {
			//得到偏离中心的百分比
			int rotationAngle = (int) ((float) (centerX - childCenterX) / childWidth * maxOffset);
			// Example: childWidth 200, centerX 360 and a child center at 260 give 100/200*50 = 25
			// degrees, while a child 300 pixels off gives 75, which is clamped to 50; children
			// left of center get positive angles.
			if (Math.abs(rotationAngle) > maxOffset) {
				rotationAngle = (rotationAngle < 0) ? -maxOffset : maxOffset;
			}
			this.transformItem((ImageView) child, t, rotationAngle);
		}
		return true;
	}
	
	
	private void transformItem(ImageView view, Transformation transformation, int offset) {
		camera.save();
		final Matrix imageMatrix = transformation.getMatrix();
		final int height = view.getLayoutParams().height;
		final int width = view.getLayoutParams().width;
		final int rotationAngle = Math.abs(offset);
		camera.translate(0.0f, 0.0f, 100.0f);
		// Always true for calls from getChildStaticTransformation, which clamps the angle first.
		if (rotationAngle <= maxOffset) {
			float zoomAmount =(float) (zOffset + rotationAngle * 1.5);
			camera.translate(0.0f, 0.0f, zoomAmount);
			if (verticalShift) {
                if (rotationAngle < 40) {
                    camera.translate(0.0f, 155.0f, 0.0f);
                } else {
                    camera.translate(0.0f, 255 - rotationAngle * 2.5f, 0.0f);
                }
            }
			if(fadeEnabled){
				view.setAlpha((int) (255 - rotationAngle * 2.5));
			}
			
		}
		//绕Y轴旋转
		camera.rotateY(offset);
		camera.getMatrix(imageMatrix);
		// Shifting by half the layout width and height before and after the camera matrix makes
		// the rotation pivot on the view's middle, which relies on the layout params holding pixel
		// sizes.
		imageMatrix.preTranslate(-(width / 2), -(height / 2));
		imageMatrix.postTranslate((width / 2), (height / 2));
		camera.restore();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 设置居中
        centerX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
	}
}
