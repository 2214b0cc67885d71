/*
 * Checks inversion, transposition, products and row operations of Matrix64 and Matrix32 against
 * worked values.
 */
package org.evvatix.lib.vecmath;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.evvatix.lib.vecmath.beta.Matrix32;
import org.evvatix.lib.vecmath.beta.Matrix64;
import org.evvatix.lib.vecmath.beta.Vector32;
import org.evvatix.lib.vecmath.beta.Vector64;
import org.junit.jupiter.api.Test;

class MatrixTest {

	/**
	 * Compares row by row with a tolerance of 1e-9, over the expected rows only.
	 */
	private static void assertMatrix(double[][] expected, Matrix64 actual) {
		for (int r = 0; r < expected.length; r++)
			assertArrayEquals(expected[r], actual.array()[r], 1e-9);
	}

	@Test
	void matrix64InvertsTransposesAndMultiplies() {
		// Pivoting is needed: the first column starts with 0.
		Matrix64 a = Matrix64.mat(new double[][] { { 0, 2, 1 }, { 1, 1, 0 }, { 3, 0, 1 } });
		// The determinant is -5, so every entry of the inverse is a multiple of 0.2.
		assertMatrix(new double[][] { { -0.2, 0.4, 0.2 }, { 0.2, 0.6, -0.2 }, { 0.6, -1.2, 0.4 } }, Matrix64.inverse(a));
		assertMatrix(new double[][] { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } }, Matrix64.multiply(a, Matrix64.inverse(a)));
		assertMatrix(new double[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } }, Matrix64.transpose(Matrix64.mat(new double[][] { { 1, 2, 3 }, { 4, 5, 6 } })));
		// 1·5 + 2·7 = 19, 1·6 + 2·8 = 22, 3·5 + 4·7 = 43 and 3·6 + 4·8 = 50.
		assertMatrix(new double[][] { { 19, 22 }, { 43, 50 } },
				Matrix64.multiply(Matrix64.mat(new double[][] { { 1, 2 }, { 3, 4 } }), Matrix64.mat(new double[][] { { 5, 6 }, { 7, 8 } })));
		assertMatrix(new double[][] { { 1, 0 }, { 0, 1 } }, Matrix64.identity(2));
	}

	@Test
	void aMatrixTransposesItselfWhateverItsShape() {
		Matrix64 wide = Matrix64.mat(new double[][] { { 1, 2, 3 }, { 4, 5, 6 } });
		// Transposing in place turns the 2 × 3 matrix into a 3 × 2 one.
		wide.transpose();
		assertMatrix(new double[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } }, wide);
		Matrix32 tall = Matrix32.mat(new float[][] { { 1, 4 }, { 2, 5 }, { 3, 6 } });
		tall.transpose();
		// The float arrays are compared exactly here, with no tolerance.
		assertArrayEquals(new float[][] { { 1, 2, 3 }, { 4, 5, 6 } }, tall.array());
	}

	@Test
	void matrix64RowOperations() {
		Matrix64 m = Matrix64.mat(new double[][] { { 1, 2 }, { 3, 4 } });
		// The swap gives {{3,4},{1,2}}, adding row 1 to row 0 gives {4,6}, and then row 1 plus
		// -0.5 times row 0 gives {-1,-1}.
		m.swapRows(0, 1).addRows(1, 0).addRows(0, 1, -0.5);
		assertMatrix(new double[][] { { 4, 6 }, { -1, -1 } }, m);
		assertMatrix(new double[][] { { -1 } }, m.subMatrix(0, 1, 1, 1));
	}

	@Test
	void matrixTimesVectorGivesOneValuePerRow() {
		// The car's collision corner turned by 90 degrees, as EntityList does it.
		Matrix64 rotation90 = Matrix64.mat(new double[][] { { Math.cos(Math.PI / 2), Math.sin(Math.PI / 2) }, { -Math.sin(Math.PI / 2), Math.cos(Math.PI / 2) } });
		// Row 0 gives 0·(-140) + 1·54 = 54 and row 1 gives 140. cos(π/2) is about 6e-17 rather
		// than 0, so a tolerance is needed.
		assertArrayEquals(new double[] { 54, 140 }, rotation90.multiply(Vector64.vec(-140, 54)).array(), 1e-9);
		// Each row times (1, -1) is its first entry minus its second, so all three results are -1.
		assertArrayEquals(new double[] { -1, -1, -1 }, Matrix64.mat(new double[][] { { 7, 8 }, { 9, 10 }, { 11, 12 } }).multiply(Vector64.vec(1, -1)).array());
		// 1 - 3 and 4 - 6 give -2 twice.
		assertArrayEquals(new double[] { -2, -2 }, Matrix64.mat(new double[][] { { 1, 2, 3 }, { 4, 5, 6 } }).multiply(Vector64.vec(1, 0, -1)).array());
		assertArrayEquals(new float[] { -1, -1, -1 }, Matrix32.mat(new float[][] { { 7, 8 }, { 9, 10 }, { 11, 12 } }).multiply(Vector32.vec(1, -1)).array());
		assertArrayEquals(new float[] { -2, -2 }, Matrix32.mat(new float[][] { { 1, 2, 3 }, { 4, 5, 6 } }).multiply(Vector32.vec(1, 0, -1)).array());
	}
}
