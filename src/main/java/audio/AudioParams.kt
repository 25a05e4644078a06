package audio

/** Audio spec of a recording; the fallback encoder config only requires one to be present. */
class AudioParams
