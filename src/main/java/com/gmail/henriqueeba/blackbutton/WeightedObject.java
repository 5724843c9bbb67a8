/*
 * Pairs a value with the integer weight used by getWeightedObject.
 */
package com.gmail.henriqueeba.blackbutton;

public class WeightedObject<T> {
	public T Value;
	public int Weight;

	public WeightedObject(T value, int weight) {
		Value = value;
		Weight = weight;
	}
}
