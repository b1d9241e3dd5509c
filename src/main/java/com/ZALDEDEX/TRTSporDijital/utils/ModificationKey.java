package com.ZALDEDEX.TRTSporDijital.utils;

/**
 * A token whose holder may modify a model object; keys are compared by identity.
 */
public class ModificationKey
{
}
