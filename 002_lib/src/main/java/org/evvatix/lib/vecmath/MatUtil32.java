/*
 * Helpers for dense float matrices stored as float[][] with one inner array per row; most methods
 * take the column count from row 0, so rows are expected to share a length. inverse copies its
 * input, factors the copy with partialGaussian, then runs forward and back substitution on each
 * column of an identity matrix. The matrix-matrix multiply takes each entry from VecUtil32.dot of
 * a row of the left matrix and a column copied by getColumn. swapRows and addRows change the
 * passed matrix in place; the other methods return new arrays, and add and subtract return null
 * when the shapes differ.
 */
package org.evvatix.lib.vecmath;

public final class MatUtil32
{
	/**
	 * LU decomposition with scaled partial pivoting, done in place; the pivot row order is written to index.
	 */
	private static final void partialGaussian(final int[] index, final float[][] matrix)
	{
		final int TAM = matrix.length;
		// c holds each row's largest absolute entry, so pivots are compared relative to their own
		// row's size.
		final float[] c = new float[TAM];
		int a, b, g, temp;
		// index starts as the identity order; rows are never moved in memory, only reordered
		// through index.
		for(a = 0; a < TAM; a++)
			index[a] = a;
		for(a = 0; a < TAM; a++)
		{
			float c0, c1 = 0f;
			for(b = 0; b < TAM; b++)
			{
				c0 = Math.abs(matrix[a][b]);
				if(c0 > c1)
					c1 = c0;
			}
			c[a] = c1;
		}
		int k = 0;
		float pi0, pi1, pj;
		// For each column b, pick from the rows not yet used the one with the largest entry
		// divided by its row scale. For example, for rows [2, 100] and [1, 1] in column 0, the
		// ratios are 0.02 and 1, so the second row becomes the pivot despite its smaller raw
		// value.
		for(b = 0; b < TAM - 1; b++)
		{
			pi1 = 0f;
			for(a = b; a < TAM; a++)
			{
				pi0 = Math.abs(matrix[index[a]][b]);
				pi0 /= c[index[a]];
				if(pi0 > pi1)
				{
					pi1 = pi0;
					k = a;
				}
			}
			temp = index[b];
			index[b] = index[k];
			index[k] = temp;
			for(a = b + 1; a < TAM; a++)
			{
				// The multiplier is stored where the eliminated entry was, so below the diagonal
				// the matrix holds L with an implied unit diagonal and the rest holds U, both
				// addressed through index.
				pj = matrix[index[a]][b] / matrix[index[b]][b];
				matrix[index[a]][b] = pj;
				for(g = b + 1; g < TAM; g++)
					matrix[index[a]][g] -= pj * matrix[index[b]][g];
			}
		}
	}

	public static final float safeWrapElement(int r, int c, final float[][] matrix)
	{
		// A negative index is shifted up by one length before the modulo, so with 3 rows r = -1
		// gives row 2 and r = 5 gives 5 % 3 = 2.
		if(r < 0)
			r += matrix.length;
		if(c < 0)
			c += matrix[0].length;
		return matrix[r % matrix.length][c % matrix[0].length];
	}

	public static final float[] getColumn(final int n, final float[][] matrix)
	{
		final float[] out = new float[matrix.length];
		for(int a = 0; a < out.length; a++)
			out[a] = matrix[a][n];
		return out;
	}

	public static final float[][] subMatrix(final int sc, final int sr, final int nc, final int nr, final float[][] matrix)
	{
		// Output entries that fall outside the source matrix stay 0.
		final float[][] out = new float[nr][nc];
		for(int r = 0; r < out.length && (r + sr) < matrix.length; r++)
			for(int c = 0; c < out[0].length && (c + sc) < matrix[r].length; c++)
				out[r][c] = matrix[r + sr][c + sc];
		return out;
	}

	public static final float[][] transpose(final float[][] matrix)
	{
		// The output has swapped dimensions, so a 2x3 input gives a 3x2 result.
		final float[][] out = new float[matrix[0].length][matrix.length];
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] = matrix[c][r];
		return out;
	}

	public static final float[][] inverse(final float[][] matrix)
	{
		if(matrix.length != matrix[0].length)
			throw new RuntimeException("Not a power-by-two matrix.");
		final int TAM = matrix.length;
		final int[] index = new int[TAM];
		final float[][] x = new float[TAM][TAM];
		// Rows are cloned because partialGaussian overwrites the matrix it factors; the caller's
		// matrix stays unchanged.
		final float[][] cloned = new float[TAM][];
		for(int i = 0; i < TAM; i++)
			cloned[i] = matrix[i].clone();
		// Each column of bi is one identity column, used as a right-hand side; solving all of them
		// gives the inverse.
		final float[][] bi = new float[TAM][TAM];
		for(int i = 0; i < TAM; i++)
			bi[i][i] = 1f;
		partialGaussian(index, cloned);
		// Forward substitution applies the stored L multipliers in pivot order.
		for(int i = 0; i < TAM - 1; i++)
			for(int j = i + 1; j < TAM; j++)
				for(int k = 0; k < TAM; k++)
					bi[index[j]][k] -= cloned[index[j]][i] * bi[index[i]][k];
		// Back substitution for column i, from the last pivot row upward, dividing by U's
		// diagonal.
		for(int i = 0; i < TAM; i++)
		{
			x[TAM - 1][i] = bi[index[TAM - 1]][i] / cloned[index[TAM - 1]][TAM - 1];
			for(int j = TAM - 2; j >= 0; j--)
			{
				x[j][i] = bi[index[j]][i];
				for(int k = j + 1; k < TAM; k++)
					x[j][i] -= cloned[index[j]][k] * x[k][i];
				x[j][i] /= cloned[index[j]][j];
			}
		}
		return x;
	}

	public static final float[][] add(final float[][] matrix0, final float[][] matrix1)
	{
		if(matrix0.length != matrix1.length)
			return null;
		if(matrix0[0].length != matrix1[0].length)
			return null;
		// Rows of matrix0 are cloned first so that neither input is changed.
		final float[][] out = new float[matrix0.length][];
		for(int r = 0; r < out.length; r++)
			out[r] = matrix0[r].clone();
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] += matrix1[r][c];
		return out;
	}

	public static final float[][] subtract(final float[][] matrix0, final float[][] matrix1)
	{
		if(matrix0.length != matrix1.length)
			return null;
		if(matrix0[0].length != matrix1[0].length)
			return null;
		final float[][] out = new float[matrix0.length][];
		for(int r = 0; r < out.length; r++)
			out[r] = matrix0[r].clone();
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] -= matrix1[r][c];
		return out;
	}

	public static final float[][] multiply(final float[][] matrix0, final float[][] matrix1)
	{
		// There is no shape check; VecUtil32.dot applies its own rule when a row and a column
		// differ in length.
		final float[][] out = new float[matrix0.length][matrix1[0].length];
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] = VecUtil32.dot(matrix0[r], getColumn(c, matrix1));
		return out;
	}

	public static final float[] multiply(final float[][] matrix, final float[] vector)
	{
		// One output value per matrix row.
		final float[] out = new float[matrix.length];
		for(int r = 0; r < out.length; r++)
			out[r] = VecUtil32.dot(matrix[r], vector);
		return out;
	}

	public static final float[][] identity(final int n)
	{
		final float[][] out = new float[n][n];
		for(int i = 0; i < n; i++)
			out[i][i] = 1;
		return out;
	}

	public static final void swapRows(final int src, final int dst, final float[][] matrix)
	{
		// Only the row references are swapped, so no entries are copied.
		final float[] tmp = matrix[dst];
		matrix[dst] = matrix[src];
		matrix[src] = tmp;
	}

	public static final void addRows(final int src, final int dst, final float[][] matrix)
	{
		addRows(src, dst, 1, matrix);
	}

	public static final void addRows(final int src, final int dst, final float multiple, final float[][] matrix)
	{
		final int mx = matrix[0].length;
		// The cases for 1 and -1 skip the multiplication; all three branches compute dst +=
		// multiple * src. For example, with multiple -1, dst [5, 5] and src [2, 3] give [3, 2].
		if(multiple == 1f)
			for(int i = 0; i < mx; i++)
				matrix[dst][i] += matrix[src][i];
		else if(multiple == -1f)
			for(int i = 0; i < mx; i++)
				matrix[dst][i] -= matrix[src][i];
		else
			for(int i = 0; i < mx; i++)
				matrix[dst][i] += matrix[src][i] * multiple;
	}
}
