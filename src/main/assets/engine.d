Language: 1
