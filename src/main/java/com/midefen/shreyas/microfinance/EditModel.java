package com.midefen.shreyas.microfinance;

/**
 * Element type of the Sambadyam screen's edit list; the files use it only as a type.
 */
public class EditModel {
}
