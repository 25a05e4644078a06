// Stand-in for the document server, in process: applies write batches and answers pipeline calls.
package remote;

import com.google.android.gms.common.api.internal.v_2;
import errors.FirestoreException;
import errors.StatusCode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mutation.Mutation;
import org.json.JSONObject;
import proto.StreamRequest;
import proto.StreamResponse;

public class InProcessBackend {
  public final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();

  public synchronized void write(List<Mutation> batch) {
    for (Mutation m : batch) m.applyTo(docs);
  }

  public Call newCall(v_2 method) { return new Call(method); }

  /** The collection's direct documents in key order, at most limit of them. */
  synchronized List<StreamResponse> execute(StreamRequest request) throws FirestoreException {
    if (request.limit <= 0) throw new FirestoreException("limit must be positive", StatusCode.INVALID_ARGUMENT);
    String prefix = request.collection + "/";
    List<StreamResponse> out = new ArrayList<>();
    for (Map.Entry<String, Map<String, Object>> e : docs.tailMap(prefix).entrySet()) {
      if (!e.getKey().startsWith(prefix) || out.size() == request.limit) break;
      if (e.getKey().indexOf('/', prefix.length()) < 0) out.add(new StreamResponse(e.getKey(), new JSONObject(e.getValue()).toString()));
    }
    return out;
  }

  /** One server-streaming call; messages cross as bytes through the method's marshallers. */
  public class Call {
    private final v_2 method;
    private final List<byte[]> requests = new ArrayList<>();
    private PipelineListener listener;
    Call(v_2 method) { this.method = method; }

    public void start(PipelineListener listener) { this.listener = listener; }

    public void sendMessage(Object request) { requests.add(method.requestMarshaller.stream(request)); }

    /**
     * Every response and the final close reach the listener on the caller's thread before
     * halfClose returns, with no request() needed, unlike gRPC, which delivers only the messages
     * request() asked for, later, on the call's executor.
     */
    public void halfClose() {
      try {
        for (byte[] r : requests) {
          for (StreamResponse response : execute((StreamRequest) method.requestMarshaller.parse(r))) {
            listener.onMessage(method.responseMarshaller.parse(method.responseMarshaller.stream(response)));
          }
        }
      } catch (FirestoreException e) {
        listener.onClose(e);
        return;
      }
      listener.onClose(null);
    }
  }
}
