/*
 * Matrix helpers over row-major double[][] arrays. inverse factors a copy of its input into L and
 * U with partialGaussian, then solves against the identity column by column by forward and back
 * substitution. During factoring, rows are reached through an index array instead of being moved.
 * swapRows and addRows change the caller's array; the other methods return new arrays.
 */
package org.evvatix.lib.vecmath;

/**
 * Static helpers for row-major double[rows][cols] matrices, the double-precision twin of
 * MatUtil32; every row is assumed to have the length of row 0.
 */
public final class MatUtil64
{
	/**
	 * LU decomposition with scaled partial pivoting, done in place; the pivot row order is written to index.
	 */
	private static final void partialGaussian(final int[] index, final double[][] matrix)
	{
		// TAM serves as both the row count and the column count, so the matrix must be square.
		final int TAM = matrix.length;
		// c holds each row's largest absolute entry, which is the row's scale when pivots are
		// compared.
		final double[] c = new double[TAM];
		int a, b, g, temp;
		for(a = 0; a < TAM; a++)
			index[a] = a;
		for(a = 0; a < TAM; a++)
		{
			double c0, c1 = 0d;
			for(b = 0; b < TAM; b++)
			{
				c0 = Math.abs(matrix[a][b]);
				if(c0 > c1)
					c1 = c0;
			}
			c[a] = c1;
		}
		int k = 0;
		double pi0, pi1, pj;
		for(b = 0; b < TAM - 1; b++)
		{
			pi1 = 0d;
			// Picks the unused row whose column-b entry is largest relative to its scale; on a tie
			// the earlier row is kept. For {{0,2,1},{1,1,0},{3,0,1}} the scales are 2, 1, 3 and
			// the ratios are 0, 1, 1, so index becomes {1,0,2}.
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
				// The multiplier replaces the entry it eliminates, so L ends up below the diagonal
				// and U on and above it.
				pj = matrix[index[a]][b] / matrix[index[b]][b];
				matrix[index[a]][b] = pj;
				for(g = b + 1; g < TAM; g++)
					matrix[index[a]][g] -= pj * matrix[index[b]][g];
			}
		}
	}

	public static final double[] getColumn(final int n, final double[][] matrix)
	{
		final double[] out = new double[matrix.length];
		for(int a = 0; a < out.length; a++)
			out[a] = matrix[a][n];
		return out;
	}

	public static final double[][] subMatrix(final int sc, final int sr, final int nc, final int nr, final double[][] matrix)
	{
		final double[][] out = new double[nr][nc];
		// Cells past the source's last row or column stay 0. For example, subMatrix(0, 1, 1, 1) on
		// {{4,6},{-1,-1}} starts at row 1, column 0 and gives {{-1}}.
		for(int r = 0; r < out.length && (r + sr) < matrix.length; r++)
			for(int c = 0; c < out[0].length && (c + sc) < matrix[r].length; c++)
				out[r][c] = matrix[r + sr][c + sc];
		return out;
	}

	public static final double[][] transpose(final double[][] matrix)
	{
		final double[][] out = new double[matrix[0].length][matrix.length];
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] = matrix[c][r];
		return out;
	}

	public static final double[][] inverse(final double[][] matrix)
	{
		if(matrix.length != matrix[0].length)
			throw new RuntimeException("Not a power-by-two matrix.");
		final int TAM = matrix.length;
		final int[] index = new int[TAM];
		final double[][] x = new double[TAM][TAM];
		// Each row is cloned so that factoring leaves the caller's matrix untouched.
		final double[][] cloned = new double[TAM][];
		for(int i = 0; i < TAM; i++)
			cloned[i] = matrix[i].clone();
		final double[][] bi = new double[TAM][TAM];
		for(int i = 0; i < TAM; i++)
			bi[i][i] = 1d;
		partialGaussian(index, cloned);
		for(int i = 0; i < TAM - 1; i++)
			for(int j = i + 1; j < TAM; j++)
				for(int k = 0; k < TAM; k++)
					bi[index[j]][k] -= cloned[index[j]][i] * bi[index[i]][k];
		for(int i = 0; i < TAM; i++)
		{
			// Back substitution runs upward from the last pivot row and divides by U's diagonal at
			// each step.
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

	public static final double[][] multiply(final double[][] matrix0, final double[][] matrix1)
	{
		final double[][] out = new double[matrix0.length][matrix1[0].length];
		for(int r = 0; r < out.length; r++)
			for(int c = 0; c < out[0].length; c++)
				out[r][c] = VecUtil64.dot(matrix0[r], getColumn(c, matrix1));
		return out;
	}

	public static final double[] multiply(final double[][] matrix, final double[] vector)
	{
		// One output value per matrix row.
		final double[] out = new double[matrix.length];
		for(int r = 0; r < out.length; r++)
			out[r] = VecUtil64.dot(matrix[r], vector);
		return out;
	}

	public static final double[][] identity(final int n)
	{
		final double[][] out = new double[n][n];
		for(int i = 0; i < n; i++)
			out[i][i] = 1;
		return out;
	}

	public static final void swapRows(final int src, final int dst, final double[][] matrix)
	{
		final double[] tmp = matrix[dst];
		matrix[dst] = matrix[src];
		matrix[src] = tmp;
	}

	public static final void addRows(final int src, final int dst, final double[][] matrix)
	{
		addRows(src, dst, 1, matrix);
	}

	public static final void addRows(final int src, final int dst, final double multiple, final double[][] matrix)
	{
		// Row 0 sets the column count. For example, {{3,4},{1,2}} after addRows(1, 0) becomes
		// {{4,6},{1,2}}.
		final int mx = matrix[0].length;
		for(int i = 0; i < mx; i++)
			matrix[dst][i] += matrix[src][i] * multiple;
	}
}
