/*
 * Implements the FitnessApis config API type without declaring any members of its own.
 */
package fitness;

public final class FitConfigApi implements FitnessApis.ConfigApi {
}
