/*
 * Stand-in for Google Cloud Speech's streaming recogniser (a cloud service that can't be had
 * here), served in this process for the real client library ("inprocess:<name>"). Each stream
 * reads the config and the audio it is sent; when the client half-closes, it answers with the
 * text that heard(text) queued for it (none: an answer without results) and completes. It keeps
 * the language and the audio bytes of each stream.
 */
package standin;

import com.google.cloud.speech.v1.SpeechRecognitionAlternative;
import com.google.cloud.speech.v1.StreamingRecognitionResult;
import com.google.cloud.speech.v1.StreamingRecognizeRequest;
import com.google.cloud.speech.v1.StreamingRecognizeResponse;

import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.inprocess.InProcessServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SpeechServer {
    /** One stream as it arrived: its language and the number of audio bytes. */
    public static class Stream {
        public volatile String languageCode;
        public volatile int audioBytes;
    }

    private static final MethodDescriptor<StreamingRecognizeRequest, StreamingRecognizeResponse> STREAMING_RECOGNIZE =
            MethodDescriptor.<StreamingRecognizeRequest, StreamingRecognizeResponse>newBuilder()
                    .setType(MethodDescriptor.MethodType.BIDI_STREAMING)
                    .setFullMethodName("google.cloud.speech.v1.Speech/StreamingRecognize")
                    .setRequestMarshaller(ProtoUtils.marshaller(StreamingRecognizeRequest.getDefaultInstance()))
                    .setResponseMarshaller(ProtoUtils.marshaller(StreamingRecognizeResponse.getDefaultInstance()))
                    .build();

    private final String name;
    private final Server server;
    private final List<String> heard = new ArrayList<>();
    private final List<Stream> streams = new ArrayList<>();

    public SpeechServer(String name) throws IOException {
        this.name = name;
        ServerServiceDefinition service = ServerServiceDefinition.builder("google.cloud.speech.v1.Speech")
                .addMethod(STREAMING_RECOGNIZE, ServerCalls.asyncBidiStreamingCall(this::recognize))
                .build();
        server = InProcessServerBuilder.forName(name).addService(service).build().start();
    }

    /** The value for GoogleSpeechHelper.speechEndpoint. */
    public String endpoint() {
        return "inprocess:" + name;
    }

    /** The next stream that ends is recognised as this text. */
    public synchronized void heard(String text) {
        heard.add(text);
    }

    public synchronized List<Stream> streams() {
        return new ArrayList<>(streams);
    }

    public void stop() {
        server.shutdownNow();
    }

    private StreamObserver<StreamingRecognizeRequest> recognize(final StreamObserver<StreamingRecognizeResponse> responses) {
        final Stream stream = new Stream();
        synchronized (this) {
            streams.add(stream);
        }
        return new StreamObserver<StreamingRecognizeRequest>() {
            @Override
            public void onNext(StreamingRecognizeRequest request) {
                if (request.hasStreamingConfig()) {
                    stream.languageCode = request.getStreamingConfig().getConfig().getLanguageCode();
                }
                stream.audioBytes += request.getAudioContent().size();
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCompleted() {
                String text;
                synchronized (SpeechServer.this) {
                    text = heard.isEmpty() ? null : heard.remove(0);
                }
                StreamingRecognizeResponse.Builder response = StreamingRecognizeResponse.newBuilder();
                if (text != null) {
                    response.addResults(StreamingRecognitionResult.newBuilder().setIsFinal(true)
                            .addAlternatives(SpeechRecognitionAlternative.newBuilder().setTranscript(text)));
                }
                responses.onNext(response.build());
                responses.onCompleted();
            }
        };
    }
}
