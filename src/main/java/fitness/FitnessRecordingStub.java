/*
 * Declares a RecordingApi implementation that adds no members of its own.
 */
package fitness;

public final class FitnessRecordingStub implements FitnessApis.RecordingApi {
}
