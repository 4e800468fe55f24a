// Stand-in: the parser type app.repository.ReadTextContinuation keeps across a suspension (ktor serialization
// internals). No members are called.
package app.repository;

public interface ContentParser {
}
