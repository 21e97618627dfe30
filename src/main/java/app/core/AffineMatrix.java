/*
 * Holds a 2D affine matrix of six floats and maps packed x,y point arrays through it. Each setter
 * replaces the whole matrix and records in state a bit mask (1 translation, 2 scale, 4 shear).
 * transformPoints switches on that mask to run a loop that leaves out the zero terms; type is
 * written but not read here.
 */
package app.core;

public class AffineMatrix
{
	static final int TYPE_IDENTITY = 0;
	static final int TYPE_TRANSLATION = 1;
	static final int TYPE_UNIFORM_SCALE = 2;
	static final int TYPE_QUADRANT_ROTATION = 8;
	static final int TYPE_GENERAL_ROTATION = 16;
	static final int APPLY_SCALE = 2;
	static final int APPLY_SHEAR = 4;

	/**
	 * Row one is scaleX, shearX, translateX and row two is shearY, scaleY, translateY, so x' =
	 * scaleX*x + shearX*y + translateX.
	 */
	float scaleX;
	float shearY;
	float shearX;
	float scaleY;
	float translateX;
	float translateY;
	int type;
	/**
	 * The setters only produce values 0 to 7; transformPoints throws an Error for anything else.
	 */
	int state;

	public AffineMatrix()
	{
		state = TYPE_IDENTITY;
		scaleY = 1.0F;
		scaleX = 1.0F;
	}

	private void missingStateCase()
	{
		throw new Error("missing case in transform state switch");
	}

	/**
	 * Exact float tests pick the case: a sin of exactly ±1 forces cos to 0, and a cos of exactly
	 * ±1 forces sin to 0. For sin 1 this sets shearX to -1 and shearY to 1, so state 4 maps (x,y)
	 * to (-y,x).
	 */
	public void setRotation(float theta)
	{
		float cosTheta = (float) Math.cos(theta);
		float sinTheta = (float) Math.sin(theta);
		if (sinTheta == 1.0F || sinTheta == -1.0F)
		{
			cosTheta = 0.0F;
			this.state = APPLY_SHEAR;
			this.type = TYPE_QUADRANT_ROTATION;
		}
		else if (cosTheta == -1.0F)
		{
			sinTheta = 0.0F;
			this.state = APPLY_SCALE;
			this.type = TYPE_QUADRANT_ROTATION;
		}
		else if (cosTheta != 1.0F)
		{
			this.state = APPLY_SCALE | APPLY_SHEAR;
			this.type = TYPE_GENERAL_ROTATION;
		}
		else
		{
			sinTheta = 0.0F;
			this.state = TYPE_IDENTITY;
			this.type = TYPE_IDENTITY;
		}

		this.scaleX = cosTheta;
		this.shearY = sinTheta;
		this.shearX = -sinTheta;
		this.scaleY = cosTheta;
		this.translateX = 0.0F;
		this.translateY = 0.0F;
	}

	/**
	 * Replaces the matrix with a rotation about (x,y), adding tx = x(1-cos) + y sin and ty =
	 * y(1-cos) - x sin. With sin 1 and cos 0 about (1,0) that gives (1,-1), and (1,0) then maps
	 * back to (1,0).
	 */
	public void rotate(float theta, float x, float y)
	{
		float cosTheta = 0.0F;
		float sinTheta = 0.0F;
		this.setRotation(theta);
		// The local cosTheta receives sin and sinTheta receives 1 - cos, both taken from the
		// fields setRotation just set.
		cosTheta = this.shearY;
		sinTheta = 1.0F - this.scaleX;
		this.translateX = x * sinTheta + y * cosTheta;
		this.translateY = y * sinTheta - x * cosTheta;
		if (this.translateX != 0.0F || this.translateY != 0.0F)
		{
			this.state |= TYPE_TRANSLATION;
			this.type |= TYPE_TRANSLATION;
		}
	}

	public void setScale(float sx, float sy)
	{
		this.scaleX = sx;
		this.shearY = 0.0F;
		this.shearX = 0.0F;
		this.scaleY = sy;
		this.translateX = 0.0F;
		this.translateY = 0.0F;
		if (sx == 1.0F && sy == 1.0F)
		{
			this.state = TYPE_IDENTITY;
			this.type = TYPE_IDENTITY;
		}
		else
		{
			this.state = TYPE_UNIFORM_SCALE;
			this.type = -1;
		}
	}

	public void setTranslation(float tx, float ty)
	{
		this.scaleX = 1.0F;
		this.shearY = 0.0F;
		this.shearX = 0.0F;
		this.scaleY = 1.0F;
		this.translateX = tx;
		this.translateY = ty;
		if (tx == 0.0F && ty == 0.0F)
		{
			this.state = TYPE_IDENTITY;
			this.type = TYPE_IDENTITY;
		}
		else
		{
			this.state = TYPE_TRANSLATION;
			this.type = TYPE_TRANSLATION;
		}
	}

	/**
	 * Compares only the six coefficients; the constant hashCode keeps equal matrices hashing
	 * alike.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AffineMatrix))
		{
			return false;
		}
		else
		{
			AffineMatrix a = (AffineMatrix) obj;
			return this.scaleX == a.scaleX && this.shearX == a.shearX && this.translateX == a.translateX
					&& this.shearY == a.shearY && this.scaleY == a.scaleY && this.translateY == a.translateY;
		}
	}

	public int hashCode()
	{
		return 0;
	}

	public void transformPoints(float[] src, int src_off, float[] dst, int dst_off, int numPts)
	{	
		// If the destination starts inside the source range of the same array, forward writes
		// would overwrite pairs not yet read. The pairs are therefore moved to dst_off first and
		// transformed in place there.
		if (dst == src && dst_off > src_off && dst_off < src_off + numPts * 2)
		{
			System.arraycopy(src, src_off, dst, dst_off, numPts * 2);
			src_off = dst_off;
		}

		switch (this.state)
		{
		case 0:
			if (src != dst || src_off != dst_off)
				System.arraycopy(src, src_off, dst, dst_off, numPts * 2);
			return;
		case 1:
			float tx = this.translateX;
			float ty = this.translateY;

			while (--numPts >= 0)
			{
				dst[dst_off++] = src[src_off++] + tx;
				dst[dst_off++] = src[src_off++] + ty;
			}

			return;
		case 2:
			float m00 = this.scaleX;
			float m11 = this.scaleY;

			while (--numPts >= 0)
			{
				dst[dst_off++] = src[src_off++] * m00;
				dst[dst_off++] = src[src_off++] * m11;
			}

			return;
		case 3:
			m00 = this.scaleX;
			tx = this.translateX;
			m11 = this.scaleY;
			ty = this.translateY;

			while (--numPts >= 0)
			{
				dst[dst_off++] = src[src_off++] * m00 + tx;
				dst[dst_off++] = src[src_off++] * m11 + ty;
			}

			return;
		case 4:
			float m01 = this.shearX;
			float m10 = this.shearY;

			while (--numPts >= 0)
			{
				// x is saved because the first store overwrites its slot when working in place; y
				// is read before that store happens.
				float x = src[src_off++];
				dst[dst_off++] = src[src_off++] * m01;
				dst[dst_off++] = x * m10;
			}

			return;
		case 5:
			m00 = this.shearX;
			tx = this.translateX;
			m10 = this.shearY;
			ty = this.translateY;

			while (--numPts >= 0)
			{
				float xx = src[src_off++];
				dst[dst_off++] = src[src_off++] * m00 + tx;
				dst[dst_off++] = xx * m10 + ty;
			}

			return;
		case 6:
			m00 = this.scaleX;
			m01 = this.shearX;
			m10 = this.shearY;
			m11 = this.scaleY;

			while (--numPts >= 0)
			{
				float xx = src[src_off++];
				float yy = src[src_off++];
				dst[dst_off++] = xx * m00 + yy * m01;
				dst[dst_off++] = xx * m10 + yy * m11;
			}

			return;
		case 7:
			m00 = this.scaleX;
			m01 = this.shearX;
			tx = this.translateX;
			m10 = this.shearY;
			m11 = this.scaleY;
			ty = this.translateY;

			while (--numPts >= 0)
			{
				float xx = src[src_off++];
				float yy = src[src_off++];
				dst[dst_off++] = xx * m00 + yy * m01 + tx;
				dst[dst_off++] = xx * m10 + yy * m11 + ty;
			}

			return;
		default:
			this.missingStateCase();
		}
	}
}
