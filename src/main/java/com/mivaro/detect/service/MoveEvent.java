package com.mivaro.detect.service;

import android.view.MotionEvent;

/**
 * 记录一次滑动的起点和终点
 *
 */
public class MoveEvent {
	
	private String page;
	
	private Move stMove;

	private Move edMove;
	
	private long time;
	
	public MoveEvent (MotionEvent e1, MotionEvent e2, long t, String p) {
		Move stMove = new Move();
		stMove.setX(e1.getX());
		stMove.setY(e1.getY());

		Move edMove = new Move();
		edMove.setX(e2.getX());
		edMove.setY(e2.getY());

		this.page = p;
		this.time = t;
		this.stMove = stMove;
		this.edMove = edMove;
	}
	
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public Move getStMove() {
		return stMove;
	}

	public void setStMove(Move stMove) {
		this.stMove = stMove;
	}

	public Move getEdMove() {
		return edMove;
	}

	public void setEdMove(Move edMove) {
		this.edMove = edMove;
	}


	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (this == o)
			return true;
		if (!(o instanceof MoveEvent))
			return false;
		MoveEvent e = (MoveEvent) o;
		if (e.getPage() != this.page || e.getTime() != this.time) {
			return false;
		}	
		
		if(e.getStMove() != null && this.stMove != null &&this.stMove.equals(e.getStMove()) 
				&& e.getEdMove() != null && this.edMove != null &&this.edMove.equals(e.getEdMove())){
			return true;	
		}else if(e.getStMove() == null && this.stMove == null && e.getEdMove() == null && this.edMove==null){
			return true;
		}else if(e.getStMove() == null && this.stMove == null && e.getEdMove() != null && this.edMove!=null 
				&& this.edMove.equals(e.getEdMove())){
			return true;
		}else if(e.getEdMove() == null && this.edMove == null && e.getStMove() != null && this.stMove!=null 
				&& this.stMove.equals(e.getStMove())){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuffer tBenefitDescription = new StringBuffer();
		tBenefitDescription.append("2[");
		tBenefitDescription.append("[").append(this.stMove.getX()).append(",").append(this.stMove.getY()).append("],");
		tBenefitDescription.append("[").append(this.edMove.getX()).append(",").append(this.edMove.getY()).append("],");
		tBenefitDescription.append(this.time).append(",");
		tBenefitDescription.append(this.page).append("]");
		return tBenefitDescription.toString();
	}

	class Move {
		
		private float x;
		
		private float y;

		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}
		

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			if (this == o)
				return true;
			if (!(o instanceof Move))
				return false;
			Move e = (Move) o;

			if (this.x != e.getX() || this.y != e.getY()) {
				return false;
			}
			return true;
		}
	}
}
