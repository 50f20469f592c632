/*
 * Adds a stored position to Actor so it can draw itself. drawAt uses the position directly, and
 * drawAtCamera subtracts Camera.camX and camY first; both mirror the current step when facing is
 * -1.
 */
package com.game.anim.data;

import com.braratro.graphics.Graphics;

import game.camera.Camera;

public final class PositionedActor
extends Actor
{
	private int posX;
	private int posY;

	public PositionedActor(AnimationData animData) {
		super(animData);
	}

	public final int getCurrentActionLength() {
		return animation.stepCounts[actionId];
	}

	/**
	 * Also calls setAction, which the three-argument form does not.
	 */
	public PositionedActor(AnimationData animData, int posX, int posY, int action) {
		super(animData);
		this.posX = posX;
		this.posY = posY;
		this.setAction(action);
	}

	public PositionedActor(AnimationData animData, int posX, int posY) {
		super(animData);
		this.posX = posX;
		this.posY = posY;
	}

	public final void drawAtCamera(Graphics graphics) {
		drawSequence(graphics, actionId, sequenceIndex, posX - Camera.camX, posY - Camera.camY, facing == -1);
	}

	public final void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public final void setX(int x) {
		posX = x;
	}

	public final void setY(int y) {
		posY = y;
	}

	public final void drawAt(Graphics graphics) {
		drawSequence(graphics, actionId, sequenceIndex, posX, posY, facing == -1);
	}
}
